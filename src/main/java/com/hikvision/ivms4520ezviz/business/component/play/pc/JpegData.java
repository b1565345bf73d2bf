/*
 * Result of a capture: the JPEG buffer, its used byte count and picture size.
 */
package com.hikvision.ivms4520ezviz.business.component.play.pc;

public class JpegData
{
    public byte[] jpegBuffer = null;
    public int jpegSize = 0;
    public int picWidth = 0;
    public int picHeight = 0;
    
    public JpegData()
    {
    
    }
}
