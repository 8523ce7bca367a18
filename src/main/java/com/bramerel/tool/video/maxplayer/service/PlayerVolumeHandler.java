/*
 * Click listener that steps the media stream volume up or down by one level for two volume
 * buttons, showing the system volume panel on each change.
 */
package com.bramerel.tool.video.maxplayer.service;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;

import com.bramerel.tool.video.maxplayer.R;

public class PlayerVolumeHandler implements View.OnClickListener {
	AudioManager audio;
	private int maxVolume;

	public PlayerVolumeHandler(Context context) {
		audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Read once in the constructor; every later press compares against this value.
		maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnVolumePlus:
			levelUpVolume();
			break;

		case R.id.btnVolumeMinus:
			levelDownVolume();
			break;

		}

	}

	private void levelUpVolume() {
		int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Keeps the volume within 0..max: with a max of 15, a press at 15 does nothing and a press
		// at 14 sets 15.
		if (currentVolume < maxVolume) {
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, ++currentVolume,
					AudioManager.FLAG_SHOW_UI);
		}
	}

	private void levelDownVolume() {
		int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		// At 0 a press does nothing, so the volume never goes negative.
		if (currentVolume > 0) {
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, --currentVolume,
					AudioManager.FLAG_SHOW_UI);
		}
	}
}
