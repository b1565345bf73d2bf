/*
 * Picks a play component from the runtime type of the parameter: a FilePCParam yields a FilePC,
 * while any other parameter, or null, yields null, so callers must check the result.
 */
package com.hikvision.ivms4520ezviz.business.component.play;

import com.hikvision.ivms4520ezviz.business.component.play.param.BasePCParam;
import com.hikvision.ivms4520ezviz.business.component.play.pc.FilePC;
import com.hikvision.ivms4520ezviz.business.component.play.pc.IPlayComponent;

public class PlayComponentFactory
{
    
    public static IPlayComponent createPlayComponent(BasePCParam param)
    {
        IPlayComponent playCP = null;
        
        if (param instanceof FilePCParam)
        {
            playCP = new FilePC(param);
        }
        
        return playCP;
    }
}
