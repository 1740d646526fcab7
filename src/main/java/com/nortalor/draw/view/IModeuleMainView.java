/*
 * Declares the callbacks through which results reach a view: messages and errors, a side menu
 * toggle, map markers and pipeline data, node and device lists with their titles and statistics,
 * location search tips and a summed length as text. Only signatures exist here, so it keeps no
 * state and sets no call order.
 */
package com.nortalor.draw.view;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.help.Tip;
import com.nortalor.draw.pojos.DevStatisticsPojo;
import com.nortalor.draw.pojos.LineInfoResp;
import com.nortalor.draw.pojos.NodeInfoResp;
import com.nortalor.draw.pojos.PipelineDetail;
import com.nortalor.draw.pojos.PipelineInfoList;
import com.nortalor.draw.pojos.QueryDevInfoListPojo;
import com.nortalor.draw.pojos.QueryDevInfoTitlePojo;

import java.util.List;

/**
 * @desc: 模块主线View
 */
public interface IModeuleMainView {

    void showToast(String msg);

    void showErrorCallback(String errMsg);

    void switchSidePullMenu();

    void setMarks(List<LineInfoResp> data);

    void showDotDetailUi(JSONObject json, boolean fegeRef, boolean gwRef);

    void setNodeDevs(List<NodeInfoResp> data, String nodeCode);

    /**
     * Takes a boxed Integer here while the device list call below takes an int, so this one can
     * receive null.
     */
    void pipelineinfolist(List<PipelineInfoList> list, Integer isOff);

    void queryDevInfoTitle(List<QueryDevInfoTitlePojo> list);

    void queryDevInfoList(List<QueryDevInfoListPojo> list, int isOff);

    void pipelineDetailsUi(PipelineDetail data);

    void isolatedDevices(List<NodeInfoResp> nodeInfoResps);

    void deleteSingleMarker(String pipeCode);

    void reloadPipeLine(String pipeCode);

    void searchLocation(List<Tip> list);

    void devStatistics(List<DevStatisticsPojo> data);

    void pipelineSumLength(String value);
}
