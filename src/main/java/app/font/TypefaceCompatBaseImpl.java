/*
 * Turns font resources into typefaces by copying the raw resource into a temporary cache file and
 * loading it with Typeface.createFromFile. For a family entry, closest scores each file against
 * the requested style, and createFromFilesEntry loads the winner the same way.
 * TypefaceCompatApi29Impl overrides both loaders, while the legacy and API 24 to 28 classes
 * inherit them.
 */
package app.font;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import androidx.core.content.res.FontResourcesParserCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Loads font resources through a copy in the cache dir, for every API level.
 */
public class TypefaceCompatBaseImpl {

    /**
     * Null when the resource is no font.
     */
    public Typeface createFromResourcesFontFile(Context context, Resources resources, int id, String path, int style) {
        // System.nanoTime in the name keeps repeated or concurrent loads of the same id from
        // writing to one file.
        File copy = new File(context.getCacheDir(), "font-" + id + "-" + System.nanoTime());
        try (InputStream in = resources.openRawResource(id); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            return Typeface.createFromFile(copy);
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            // The copy is deleted whether loading succeeded or failed.
            copy.delete();
        }
    }

    /**
     * The file of the entry closest to the style: the nearest weight to 400 or 700, then italic.
     */
    public static FontResourcesParserCompat.FontFileResourceEntry closest(
            FontResourcesParserCompat.FontFamilyFilesResourceEntry entry, int style) {
        int weight = (style & Typeface.BOLD) != 0 ? 700 : 400;
        boolean italic = (style & Typeface.ITALIC) != 0;
        FontResourcesParserCompat.FontFileResourceEntry best = null;
        int bestScore = Integer.MAX_VALUE;
        for (FontResourcesParserCompat.FontFileResourceEntry file : entry.getEntries()) {
            // Weight distance counts double and a slant mismatch adds only 1, so weight decides
            // and slant breaks ties. For bold italic (target 700, italic), an upright 700 file
            // scores 1 and an italic 600 file scores 200. Strict less-than keeps the first of
            // equal scores, and an entry with no files returns null.
            int score = Math.abs(file.getWeight() - weight) * 2 + (file.isItalic() == italic ? 0 : 1);
            if (score < bestScore) {
                best = file;
                bestScore = score;
            }
        }
        return best;
    }

    public Typeface createFromFilesEntry(Context context, FontResourcesParserCompat.FontFamilyFilesResourceEntry entry,
                                         Resources resources, int style) {
        FontResourcesParserCompat.FontFileResourceEntry file = closest(entry, style);
        return file == null ? null
                : createFromResourcesFontFile(context, resources, file.getResourceId(), file.getFileName(), style);
    }
}
