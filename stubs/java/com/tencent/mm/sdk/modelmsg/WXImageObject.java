// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves: an image to share.
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;
}
