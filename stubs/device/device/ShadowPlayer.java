// Stand-in for the phone's media decoder (device stand-in, registered in robolectric.properties).
package device;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ProcessBuilder.Redirect;
import java.nio.channels.FileChannel;
import java.nio.file.StandardOpenOption;

/**
 * Stands in for the phone's media decoder under Robolectric (the host), whose MediaPlayer knows no
 * duration: a player opened on a file, by path or by file descriptor, gets the file's real duration
 * from the machine's ffprobe, read when setDataSource is called; a file ffprobe cannot read makes
 * setDataSource throw IOException. Playback itself stays Robolectric's ShadowMediaPlayer, which
 * moves the position and ends the playback on the looper clock.
 */
@Implements(MediaPlayer.class)
public class ShadowPlayer extends ShadowMediaPlayer {

    @Implementation
    protected void setDataSource(String path) throws IOException {
        File file = new File(path);
        if (file.isFile()) addMediaInfo(DataSource.toDataSource(path), new MediaInfo(durationOf(file), 0));
        super.setDataSource(path);
    }

    @Implementation
    protected void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
        // The descriptor belongs to the caller: its bytes are copied without moving or closing it.
        File copy = File.createTempFile("player", null);
        try (FileChannel out = FileChannel.open(copy.toPath(), StandardOpenOption.WRITE)) {
            FileChannel in = new FileInputStream(fd).getChannel();
            in.transferTo(offset, Math.min(length, in.size() - offset), out);
            addMediaInfo(DataSource.toDataSource(fd, offset, length), new MediaInfo(durationOf(copy), 0));
        } finally {
            copy.delete();
        }
        super.setDataSource(fd, offset, length);
    }

    /** The duration in ms, as ffprobe reads it from the container. */
    private static int durationOf(File file) throws IOException {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.getPath())
                .redirectError(Redirect.INHERIT).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        try {
            if (p.waitFor() == 0 && out.matches("[0-9.]+")) return (int) Math.round(Double.parseDouble(out) * 1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        throw new IOException("Prepare failed.: ffprobe cannot read " + file);
    }
}
