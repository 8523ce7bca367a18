/*
 * Shared string keys and integer codes the app passes between its screens: preference names,
 * intent extra keys, activity request codes and a broadcast action name.
 */
package com.bramerel.tool.video.maxplayer.model;

public class Constant {

	/**
	 * Preferences are saved under the string value, not the field name, so changing a value leaves
	 * data stored under the old key unread.
	 */
	public static String PREF_SEARCH_ORDERS = "PREF_SEARCH_ORDERS";
	public static String PREF_LAST_OPEN_PAGE = "PREF_LAST_OPSEN_PAGE";

	public static final String EXTRA_TRACK = "EXTRA_TRACK";
	public static final String EXTRA_PLAYLIST_NAME = "EXTRA_PLAYLIST_NAME";
	public static final String EXTRA_PLAYLIST_ID = "EXTRA_PLAYLIST_ID";
	public static final String EXTRA_ALBUM_TITLE = "EXTRA_ALBUM_TITLE";
	public static final String EXTRA_TYPE = "EXTRA_TYPE";
	public static final String EXTRA_QUERY = "EXTRA_QUERY";
	public static final String EXTRA_IS_FAVORITE = "EXTRA_IS_FAVORITE";
	public static final String EXTRA_IS_FROM_PLAYER = "EXTRA_IS_FROM_PLAYER";
	public static final String EXTRA_POSITION = "EXTRA_POSITION";
	public static final String EXTRA_ID = "EXTRA_ID";
	public static final String EXTRA_VIDEOS = "EXTRA_VIDEOS";
	public static final String EXTRA_FROM_LAST_VIEW = "EXTRA_FROM_LAST_VIEW";

	/**
	 * Request codes that come back with activity results; keep the two values different so results
	 * can be told apart.
	 */
	public static final int REQUEST_VOICE_SEARCH = 10;
	public static final int REQUEST_MOVE_TO_PLAYLIST = 20;

	public static final String ACTION_UPDATE_MAIN_FAVORITE = "ACTION_UPDATE_MAIN_FAVORITE";
}
