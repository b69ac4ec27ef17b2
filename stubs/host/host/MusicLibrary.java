/*
 * Stand-in for the device's music library, the MediaStore provider (authority "media"). It answers
 * MediaStore.Audio.Media.EXTERNAL_CONTENT_URI with the columns that Utils.getAllSongsFromSDCARD
 * reads, from the rows added to it: one at a time, or a folder's audio files as Android's scanner
 * files untagged ones.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore.Audio.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

public class MusicLibrary extends ContentProvider {

    private static final String[] COLUMNS = {Media._ID, Media.DISPLAY_NAME, Media.DATA, Media.TITLE,
            Media.ALBUM, Media.ALBUM_ID, Media.DURATION, Media.ARTIST, Media.ARTIST_ID, Media.IS_MUSIC};
    private static final List<String> AUDIO = Arrays.asList("wav", "mp3", "ogg", "flac", "m4a", "aac", "aif", "aiff", "au");

    private final List<Object[]> rows = new ArrayList<>();
    private final List<String> albums = new ArrayList<>();
    private final List<String> artists = new ArrayList<>();

    public void add(String path, String title, String artist, String album, long duration) {
        if (!albums.contains(album)) albums.add(album);
        if (!artists.contains(artist)) artists.add(artist);
        rows.add(new Object[]{rows.size() + 1, new File(path).getName(), path, title, album,
                albums.indexOf(album) + 1, duration, artist, artists.indexOf(artist) + 1, 1});
    }

    /**
     * Adds the audio files in the folder and its subfolders, in name order, as the scanner does for
     * files without tags: each file's album is its own folder's name.
     */
    public void addFolder(File folder) {
        File[] files = folder.listFiles();
        if (files == null) return;
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            if (file.isDirectory()) addFolder(file);
            else if (file.isFile() && dot > 0 && AUDIO.contains(name.substring(dot + 1).toLowerCase())) {
                add(file.getAbsolutePath(), name.substring(0, dot), "<unknown>", folder.getName(), durationOf(file));
            }
        }
    }

    public List<String> paths() {
        List<String> paths = new ArrayList<>();
        for (Object[] row : rows) paths.add((String) row[2]);
        return paths;
    }

    /** The duration in ms that the library holds for a path, or -1 for a path it doesn't hold. */
    public long durationOf(String path) {
        for (Object[] row : rows) {
            if (row[2].equals(path)) return (Long) row[6];
        }
        return -1;
    }

    /** Read from the file's header where Java's sound API can read it, else 0 as for a broken file. */
    static long durationOf(File file) {
        try {
            return millis(AudioSystem.getAudioFileFormat(file));
        } catch (Exception e) {
            return 0;
        }
    }

    static long millis(AudioFileFormat format) {
        return (long) (format.getFrameLength() * 1000L / format.getFormat().getFrameRate());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!Media.EXTERNAL_CONTENT_URI.equals(uri)) return null;
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (Object[] row : rows) cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
