// Stand-in for Aliyun's NLS speech SDK (com.alibaba.idst.util, not served; its cloud is not here): makes the
// synthesis and recognition requests.
package com.alibaba.idst.util;

public class NlsClient {

    public SpeechSynthesizer createSynthesizerRequest(SpeechSynthesizerCallback callback) {
        return new SpeechSynthesizer(callback);
    }

    public SpeechTranscriberWithRecorder createTranscriberWithRecorder(SpeechTranscriberWithRecorderCallback callback) {
        return new SpeechTranscriberWithRecorder(callback);
    }

    public void release() {
    }
}
