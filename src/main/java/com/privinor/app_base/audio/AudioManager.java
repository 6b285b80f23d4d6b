/*
 * Plays mp3 tracks from the app's external "music" folder, with one MediaPlayer per file name
 * cached in mediaPLayers and currentMedia marking the track play last started. The static
 * string-based methods parse or format their arguments and forward to the lazily created
 * singleton, whose instance methods do the work. init must run first because getStoragePath reads
 * the stored activity. play stops the current track before switching, stop and pause act on a
 * named track or, for an empty name, on the current one, and onPause/onResume save and restore the
 * current track's position.
 */
package com.privinor.app_base.audio;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;

import com.privinor.app_base.log.Logger;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioManager {

    private static AudioManager mInstace;
    /**
     * Keyed by the name passed in, without extension; only players whose prepare succeeded are
     * stored.
     */
    private HashMap<String, MediaPlayer> mediaPLayers = new HashMap<>();
    private static Activity mainActive;
    private MediaPlayer currentMedia = null;
    /**
     * Position in ms saved by onPause and replayed by onResume; -1 when onPause paused nothing.
     */
    private int currentIndex = -1;

    public Context getContext() {
        return mainActive;
    }

    public static AudioManager getInstance() {
        if (mInstace == null) {
            mInstace = new AudioManager();
        }
        return mInstace;
    }

    public void init(Activity activity) {
        mainActive = activity;

    }
    //暂停当前播放
    public void onPause() {
        if (currentMedia != null && currentMedia.isPlaying())
        {
            currentIndex = currentMedia.getCurrentPosition();
            currentMedia.pause();
        }
    }

    //继续当前播放
    public void onResume() {
        // Resumes only what onPause paused, since currentIndex is -1 otherwise; it is reset after
        // each call, so a second onResume does nothing.
        if (currentMedia != null && !currentMedia.isPlaying() && currentIndex >= 0) {
            currentMedia.seekTo(currentIndex);
            currentMedia.start();
        }
        currentIndex = -1;
    }

    public static void setVolume(String vol) {
        // vol is parsed on the 0–100 scale that setMusicVolume divides down, so "50" becomes a
        // gain of 0.5.
        AudioManager.getInstance().setMusicVolume(Float.valueOf(vol));
    }

    public static String getStoragePath(String empty) {
        // The argument is ignored; the result is the external files "music" directory with a
        // trailing slash, and mainActive must have been set by init.
        String file = mainActive.getExternalFilesDir("music").getPath()+"/";
        System.out.println("getStoragePath === js传入数据==="+file);
        return file;
    }

    public static String getCurrentTime(String fileName) {
        return String.valueOf(AudioManager.getInstance().getMusicCurrentTime(fileName));
    }

    //获取音频时长，单位ms
    public static String getDuration(String fileName) {
        return String.valueOf(AudioManager.getInstance().getMusicDuration(fileName));
    }
    public static void loadByPath(String fileName) {

        System.out.println("loadByPath==js传入数据==="+fileName);
        AudioManager.getInstance().loadMusic(fileName);
    }
    public MediaPlayer  loadMusic(String fileName) {
        // For example, "bgm" resolves to the music directory plus "bgm.mp3".
        String path = getStoragePath("")+fileName+".mp3";
        System.out.println("存储路径==="+path);
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            // prepare runs synchronously on the calling thread; on IOException the player is
            // returned unprepared and not cached, so the next play loads it again.
            player.prepare();
            mediaPLayers.put(fileName,player);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return player;
    }

    public void play(JSONObject jsonObject)
    {
        String fileName = jsonObject.optString("fileName");
        // startTime is in seconds, so 1.25 becomes 1250 ms; a missing value is NaN, which
        // Math.round turns into 0.
        String dS = String.valueOf(jsonObject.optDouble("startTime"));
        int ms_time = (int)Math.round(Double.valueOf(dS)*1000);
        // Volume here is used directly as the 0–1 player gain and defaults to 0 when absent,
        // unlike the 0–100 scale of setMusicVolume.
        float volume = (float) jsonObject.optDouble("volume", 0);
        if (fileName != null && !fileName.isEmpty()) {
            // Stopping with an empty name halts the current track and clears currentMedia before
            // the new one is chosen.
            stop("");
            MediaPlayer player = mediaPLayers.get(fileName);
            if (player == null)
            {
              player = loadMusic(fileName);
            }
            // A cached player that is already playing keeps its position and volume, yet still
            // becomes currentMedia.
            if(!player.isPlaying()) {
                player.setVolume(volume, volume);
                player.seekTo(ms_time);
                player.start();
            }
            currentMedia = player;

        }

    }

    public void resume(JSONObject jsonObject)
    {
        String dS = String.valueOf(jsonObject.optDouble("startTime"));
        int ms_time = (int)Math.round(Double.valueOf(dS)*1000);
        float volume = (float) jsonObject.optDouble("volume", 0);
        // Continues only the current track, so after stop has cleared currentMedia this does
        // nothing; position and volume come from the JSON as in play.
        if (currentMedia != null && !currentMedia.isPlaying()) {
            currentMedia.setVolume(volume, volume);
            currentMedia.seekTo(ms_time);
            currentMedia.start();
       }
    }

    //暂停一首音效
    public void pause(String fileName)
    {
        if (!fileName.isEmpty()) {
            if (mediaPLayers.get(fileName) != null && mediaPLayers.get(fileName).isPlaying()) {
                mediaPLayers.get(fileName).pause();
            }
        }else {
            if (currentMedia != null && currentMedia.isPlaying())
            {
                currentMedia.pause();
            }
         }
    }
    public void stop(String fileName) {

        //stop参数有可能不传,如果传空就是表示停止当前播放歌曲
        if (!fileName.isEmpty()) {
            if (mediaPLayers.get(fileName) != null && mediaPLayers.get(fileName).isPlaying()) {
                mediaPLayers.get(fileName).stop();
                try {
                    // A stopped MediaPlayer must be prepared again before it can start, which
                    // keeps the cached player reusable.
                    mediaPLayers.get(fileName).prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }else {
           if (currentMedia != null && currentMedia.isPlaying())
           {
               currentMedia.stop();
               try {
                   currentMedia.prepare();
               } catch (IOException e) {
                   e.printStackTrace();
               }
           }
        }
        // Dropped when it is the track stopped, or when the name is empty.
        if (fileName.isEmpty() || mediaPLayers.get(fileName) == currentMedia) currentMedia = null;
    }

    public static void pauseByFileName(String fileName)
    {
        System.out.println("pauseByFileName==js传入数据==="+fileName);
        AudioManager.getInstance().pause(fileName);
    }
    public static void stopByFileName(String fileName)
    {
        System.out.println("stopByFileName==js传入数据==="+fileName);
        AudioManager.getInstance().stop(fileName);
    }

    public static void playByFileName(String fileJson)
    {
        System.out.println("playByFileName==js传入数据==="+fileJson);
        try {
            JSONObject jsonObject = new JSONObject(fileJson);
            AudioManager.getInstance().play(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    public static void resumeByFileName(String fileJson)
    {
        System.out.println("resumeByFileName==js传入数据==="+fileJson);
        try {
            JSONObject jsonObject = new JSONObject(fileJson);
            AudioManager.getInstance().resume(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Echoes its argument after logging it.
     */
    public static String test(String info)
    {
        Logger.debug("开始111测试====="+info);
        return info;
    }


    //设置音量大小
    public void setMusicVolume(float vol)
    {
        if (currentMedia!=null)
        {
            // Converts the 0–100 input to player gain, so 80 becomes 0.8; with no current track
            // nothing changes.
            float vol2 = vol/100;
            System.out.println( "vol"+ vol2);
            currentMedia.setVolume(vol2,vol2);
        }
    }

    //获取当前播放位置,单位ms
    public int getMusicCurrentTime(String fileName)
    {
        // An empty name with no current track falls through to a lookup under the empty key and
        // returns 0 unless a player was cached under that key.
        if (fileName.isEmpty() && currentMedia != null)
        {
            int time = currentMedia.getCurrentPosition();
            System.out.println( "getMusicCurrentTime"+ time);
            return time;
        } else if (mediaPLayers.get(fileName)!=null)
        {
            int time = mediaPLayers.get(fileName).getCurrentPosition();
            System.out.println( "getMusicCurrentTime"+ time);
            return time;
        }

        return 0;
    }
    //获取音频时长，单位ms
    public int getMusicDuration(String fileName)
    {
        // Same resolution as getMusicCurrentTime: the current track for an empty name, else the
        // named cached player, else 0.
        if (fileName.isEmpty() && currentMedia != null)
        {
            int time = currentMedia.getDuration();
            System.out.println( "getMusicDuration"+ time);
            return time;
        } else if (mediaPLayers.get(fileName)!=null)
        {
            int time = mediaPLayers.get(fileName).getDuration();
            System.out.println( "getMusicDuration"+ time);
            return time;

        }
        return 0;
    }

}
