/*
 * StyleSpan that forces fake-bold text on both drawing and measuring, so text is emboldened and
 * its width measured consistently even without a bold font.
 */
package com.hikvision.ivms4520ezviz.controller.device.wifiSmartLink;

import android.text.TextPaint;
import android.text.style.StyleSpan;

public class BoldSpan extends StyleSpan {
    public BoldSpan(int style) {
        super(style);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setFakeBoldText(true);
        super.updateDrawState(tp);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setFakeBoldText(true);
        super.updateMeasureState(paint);
    }
}
