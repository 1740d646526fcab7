/*
 * Lets a presenter hand results back to the screen: most methods receive one request's raw
 * response string, errorCallback receives a message, and searchKeywordCallback receives AMap input
 * tips.
 */
package com.nortalor.draw.presenter;

import com.amap.api.services.help.Tip;

import java.util.List;

public interface ModuleMainPresenterCallback {
    void pipelineInfoListCallback(String response);
    void pipelineDetailCallback(String response);
    void dotDetailCallback(String response);
    void locationInfoCallback(String response);
    void pipelineSumLengthCallback(String response);
    void errorCallback(String msg);
    /**
     * The only callback given parsed objects instead of a response string.
     */
    void searchKeywordCallback(List<Tip> tipList);

     void devStatisticsCallback(String response);

     void queryDevInfoListCallback(String response);

     void queryDevInfoTitleCallback( String response);

     void delNodeCallback(String response);

     void addNodeCallback(String response);

     void devInfoByCoordCallback(String response);

    void devInfoByCoordSingleCallback(String response);


}
