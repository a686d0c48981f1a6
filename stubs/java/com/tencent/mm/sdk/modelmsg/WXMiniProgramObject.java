// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves: a mini-program page to share.
package com.tencent.mm.sdk.modelmsg;

public class WXMiniProgramObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
    public String userName;
    public String path;
}
