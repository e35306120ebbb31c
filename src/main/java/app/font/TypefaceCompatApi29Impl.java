/*
 * Builds typefaces from font resources with the platform's Font, FontFamily and
 * CustomFallbackBuilder classes, instead of the base class's cached-file copy. A single resource
 * becomes a family of one font. A family entry becomes one family holding every file, and the
 * requested style picks among them through fontStyle. Any exception thrown by the builders gives
 * null.
 */
package app.font;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;

import androidx.core.content.res.FontResourcesParserCompat;

/**
 * API 29 and up: the platform's Font and FontFamily builders.
 */
public class TypefaceCompatApi29Impl extends TypefaceCompatBaseImpl {

    /**
     * Each style bit is checked on its own. BOLD_ITALIC sets both bits and gives bold weight with
     * italic slant, while NORMAL gives normal weight, upright.
     */
    public static FontStyle fontStyle(int style) {
        return new FontStyle((style & Typeface.BOLD) != 0 ? FontStyle.FONT_WEIGHT_BOLD : FontStyle.FONT_WEIGHT_NORMAL,
                (style & Typeface.ITALIC) != 0 ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT);
    }

    @Override
    public Typeface createFromResourcesFontFile(Context context, Resources resources, int id, String path, int style) {
        try {
            Font font = new Font.Builder(resources, id).build();
            FontFamily family = new FontFamily.Builder(font).build();
            // The style is taken from the font itself, so the style argument plays no part on this
            // path.
            return new Typeface.CustomFallbackBuilder(family).setStyle(font.getStyle()).build();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Typeface createFromFilesEntry(Context context, FontResourcesParserCompat.FontFamilyFilesResourceEntry entry,
                                         Resources resources, int style) {
        try {
            // family stays null until the first file is seen, so an entry with no files returns
            // null instead of building an empty family.
            FontFamily.Builder family = null;
            for (FontResourcesParserCompat.FontFileResourceEntry file : entry.getEntries()) {
                Font font = new Font.Builder(resources, file.getResourceId())
                        .setWeight(file.getWeight())
                        .setSlant(file.isItalic() ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT)
                        .build();
                if (family == null) {
                    family = new FontFamily.Builder(font);
                } else {
                    family.addFont(font);
                }
            }
            return family == null ? null
                    : new Typeface.CustomFallbackBuilder(family.build()).setStyle(fontStyle(style)).build();
        } catch (Exception e) {
            return null;
        }
    }
}
