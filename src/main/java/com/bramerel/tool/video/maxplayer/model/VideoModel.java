/*
 * Plain holder for one video's fields, all kept as public strings.
 */
package com.bramerel.tool.video.maxplayer.model;

public class VideoModel {
    public String _id, mimeType, filePath, title, resolution, duration,is_ads,date,thumbPath;

}
