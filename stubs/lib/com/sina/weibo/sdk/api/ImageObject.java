// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk): the image of a share, by path or bytes.
package com.sina.weibo.sdk.api;

public class ImageObject {
    public String imagePath;
    public byte[] imageData;
}
