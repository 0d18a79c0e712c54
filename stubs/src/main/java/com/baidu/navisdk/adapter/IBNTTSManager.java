// Stand-in for the Baidu Navigation SDK's IBNTTSManager (not served on Maven Central): where the app plugs in its
// own text-to-speech player for guidance prompts.
package com.baidu.navisdk.adapter;

public interface IBNTTSManager {

    interface IBNOuterTTSPlayerCallback {
        int playTTSText(String speech, String speechId, int priority, String extra);

        String getCurTTSSpeech();

        int getTTSState();
    }

    void initTTS(IBNOuterTTSPlayerCallback callback);
}
