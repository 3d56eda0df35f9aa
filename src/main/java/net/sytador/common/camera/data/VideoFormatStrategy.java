package net.sytador.common.camera.data;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import net.sytador.common.utils.QMathUtils;
import net.ypresto.androidtranscoder.format.MediaFormatStrategy;

/**
 * The transcode target of a review video: H.264 whose shorter side is the page's "video_size"
 * (e.g. "720" for 720p; 720 when absent), keeping the aspect ratio. A video already that small is
 * not re-encoded (null), and the audio is always kept as it is (null).
 */
public class VideoFormatStrategy implements MediaFormatStrategy {

    private static final int DEFAULT_SHORT_SIDE = 720;
    private static final int BITRATE = 3000000;
    private static final int FRAME_RATE = 30;
    private static final int I_FRAME_INTERVAL = 3;

    private final int mShortSide;

    private VideoFormatStrategy(int shortSide) {
        mShortSide = shortSide;
    }

    public static MediaFormatStrategy getVideoFormatStrategy(String videoSize) {
        int shortSide = QMathUtils.parseInt(videoSize);
        return new VideoFormatStrategy(shortSide > 0 ? shortSide : DEFAULT_SHORT_SIDE);
    }

    @Override
    public MediaFormat createVideoOutputFormat(MediaFormat inputFormat) {
        int width = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
        int height = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);
        int shortSide = Math.min(width, height);
        if (shortSide <= mShortSide) {
            return null;
        }

        // scale both sides, rounded to even sizes as encoders require
        float scale = (float) mShortSide / shortSide;
        int outWidth = Math.round(width * scale / 2f) * 2;
        int outHeight = Math.round(height * scale / 2f) * 2;

        MediaFormat format = MediaFormat.createVideoFormat("video/avc", outWidth, outHeight);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BITRATE);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        return format;
    }

    @Override
    public MediaFormat createAudioOutputFormat(MediaFormat inputFormat) {
        return null;
    }
}
