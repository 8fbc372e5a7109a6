// Stand-in for the Polyv VOD SDK's question listener: called when playback reaches a question's show time
// (with questions turned on), once per question.
package com.easefun.polyvsdk.video.listener;

import com.easefun.polyvsdk.vo.PolyvQuestionVO;

public interface IPolyvOnQuestionOutListener2 {
    void onOutQuestion(PolyvQuestionVO questionVO);
}
