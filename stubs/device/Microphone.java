// Stand-in for what the phone's microphone hears (a device, not here): the words spoken, which the speech
// recognition stand-in reports. The recording itself is sample-voice.m4a, which says the default words.
package device;

public final class Microphone {
    public static final String SAMPLE_WORDS = "现场录音测试";
    private static String words = SAMPLE_WORDS;

    private Microphone() {
    }

    public static synchronized void say(String spoken) {
        words = spoken;
    }

    public static synchronized String heard() {
        return words;
    }
}
