/*
 * Loads the application's text, images, glyph sets and sounds from bundled resources into four
 * hash tables keyed by name, and hands them out through getters. The constructor reads the config
 * entries and one image so they are ready early; init then runs the other loaders in the order
 * strings, images, sounds, and only then sets loaded. loadImages needs LOCALE_ENTRY to be present
 * among the entries already read, and it uses imageData, which loadImage fills when asked for raw
 * bytes. The getters return null, or zero for getInt, when a key is absent.
 */
package com.ixnetia.core.resources;

import com.ixnetia.mga.common.device.PlatformDevice;
import com.ixnetia.mga.common.device.ScaledGraphics;
import com.ixnetia.mga.common.device.SoundPlayer;
import com.ixnetia.mga.common.locale.CharSetData;
import com.ixnetia.mga.common.locale.CharSetRegistry;
import com.ixnetia.mga.common.ui.util.GlyphSprite;
import com.ixnetia.mga.common.ui.util.PngRecolorer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public class ResourceLoader {

    /**
     * Holds String values from two sources: the parsed key/value entries and the whole text files
     * that loadStrings stores.
     */
    protected Hashtable strings;
    protected Hashtable images;
    protected Hashtable charsets;
    protected Hashtable sounds;
    /**
     * Bytes that loadImages decodes and recolours right after reading characters.png to build the
     * three glyph sets.
     */
    protected byte[] imageData;
    /**
     * Set only at the end of init, so an exception part way through leaves it false and the next
     * init call loads everything again.
     */
    private boolean loaded;
    /**
     * Target colours that PngRecolorer maps the charset's own colours onto, so the red and black
     * glyph images come from the same PNG bytes; each array has seven entries.
     */
    protected static final int[] redPalette = { 0xFF0007, 0xFF0006, 0xFF0005, 0xFF0004, 0xFF0003, 0xFF0002, 0xFFFFFF};
    protected static final int[] blackPalette = { 0x000007, 0x000006, 0x000005, 0x000004, 0x000003, 0x000002, 0xFFFFFF};

    protected ResourceLoader() throws Exception {
        strings = new Hashtable();
        images = new Hashtable();
        charsets = new Hashtable();
        sounds = new Hashtable();

        //config entries are available before init() is called
        loadEntries("/res/text/config.txt");
        // Stored as an Image in images; loadImages loads it again later and replaces the entry
        // under the same key.
        loadImage("/res/icons/controls/progressbar.png", "/res/icons/controls/progressbar.png", true);
    }

    public final void init(PlatformDevice device) throws Exception {
        //data is loaded only once
        if (loaded) {
            return;
        }
        // These entries go into the same table as config, so a key present in both files ends up
        // with the later value.
        loadEntries("/res/text/commonstrings.txt");
        loadStrings();
        loadImages(device);
        loadSounds(device);
        loaded = true;
    }

    protected void loadStrings() throws Exception {
        strings.put("RULES_ENTRY", readText("/res/text/rules.txt"));
        strings.put("MANUAL_ENTRY", readText("/res/text/navigation.txt"));
    }

    protected void loadImages(ScaledGraphics device) throws Exception {
        loadImage("/res/icons/controls/starnlattice.png", "/res/icons/controls/starnlattice.png", true);
        loadImage("/res/icons/controls/pointers.png", "/res/icons/controls/pointers.png", true);
        loadImage("/res/icons/controls/msgboxicons.png", "/res/icons/controls/msgboxicons.png", true);
        loadImage("/res/icons/controls/progressbar.png", "/res/icons/controls/progressbar.png", true);
        // This image is optional: a failure is swallowed and loading goes on, leaving no
        // adsbackground entry in images.
        try {
            loadImage("/res/icons/controls/adsbackground.png", "/res/icons/controls/adsbackground.png", true);
        } catch (Exception e) {}

        CharSetRegistry registry = CharSetRegistry.getInstance();
        // The same LOCALE_ENTRY value is then used to fetch the CharSetData that is passed, with
        // its colours, to every glyph set built from characters.png.
        registry.register(getString("LOCALE_ENTRY"));
        registry.register("NumericCharSetData");

        CharSetData data = registry.getCharSet(getString("LOCALE_ENTRY"));
        registry.getCharSet("NumericCharSetData");

        // With asImage false the PNG bytes land in imageData rather than an Image, so the next
        // three lines can decode and recolour them; any loadImage call placed between them would
        // replace those bytes.
        loadImage("/res/icons/controls/characters.png", "/res/icons/controls/characters.png", false);
        // Blue uses the PNG unchanged, while black and red map data.getColors() onto their
        // palettes; scaleIfNeeded doubles each result when scaling is on.
        charsets.put("BLUE_CHARSET", new GlyphSprite(data, scaleIfNeeded(Image.createImage(imageData, 0, imageData.length))));
        charsets.put("BLACK_CHARSET", new GlyphSprite(data, scaleIfNeeded(PngRecolorer.createRecoloredImage(imageData, data.getColors(), blackPalette))));
        charsets.put("RED_CHARSET", new GlyphSprite(data, scaleIfNeeded(PngRecolorer.createRecoloredImage(imageData, data.getColors(), redPalette))));
    }

    // doubles the image when the device uses double-size graphics
    public final Image scaleIfNeeded(Image image) {
        if (ScaledGraphics.isScalingEnabled()) {
            image = doubleSize(image);
        }
        return image;
    }

    /**
     * When asImage is false nothing is put into images; the bytes end up in imageData and overwrite
     * any earlier contents.
     */
    protected final void loadImage(String name, String path, boolean asImage) throws Exception {
        if (asImage) {
            Image image = Image.createImage(path);
            if (ScaledGraphics.isScalingEnabled()) {
                image = doubleSize(image);
                images.put(name, image);
            } else {
                images.put(name, image);
            }
        } else {
            readStream(getClass().getResourceAsStream(path));
        }
    }

    /**
     * Nearest-neighbour 2x upscale: each source pixel (x, y) is copied into the 2x2 block that
     * starts at (2x, 2y). For a 3x2 image the output is 6 wide, so pixel (1, 1) fills dst indices
     * 14, 15, 20 and 21.
     */
    private final Image doubleSize(Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] src = new int[width * height];
        image.getRGB(src, 0, width, 0, 0, width, height);
        int[] dst = new int[width * 2 * height * 2];
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                for (int sx = 0; sx < 2; sx++) {
                    for (int sy = 0; sy < 2; sy++) {
                        dst[(y*2 + sy) * width * 2 + x*2 + sx] = src[y*width + x];
                    }
                }
            }
        }
        // Dropping both references before the gc request lets the source buffer be reclaimed
        // before createRGBImage allocates a second full-size copy of dst.
        src = null;
        image = null;
        System.gc();
        // Passing true keeps the alpha values read by getRGB, so transparent pixels stay
        // transparent in the doubled image.
        image = Image.createRGBImage(dst, width * 2, height * 2, true);
        return image;
    }

    private final void readStream(InputStream is) throws Exception {
        DataInputStream in = new DataInputStream(is);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] block = new byte[64];
        int bytes;
        // read returns -1 only at end of stream; until then each block of up to 64 bytes is
        // appended.
        while ((bytes = in.read(block, 0, block.length)) > -1) {
            baos.write(block, 0, bytes);
        }
        this.imageData = baos.toByteArray();
        baos.close();
        in.close();
    }

    protected void loadSounds(PlatformDevice device) {
        // Each MIDI player is keyed by its full resource path, so getSound must be called with
        // that path; only the tone player uses a short name.
        sounds.put("/res/audio/fsm.mid", device.createMidiPlayer("/res/audio/fsm.mid", 5));
        sounds.put("/res/audio/win.mid", device.createMidiPlayer("/res/audio/win.mid", 1));
        sounds.put("/res/audio/collect.mid", device.createMidiPlayer("/res/audio/collect.mid", -1));
        sounds.put("/res/audio/double.mid", device.createMidiPlayer("/res/audio/double.mid", -1));
        sounds.put("/res/audio/rotation.mid", device.createMidiPlayer("/res/audio/rotation.mid", -1));
        sounds.put("/res/audio/doublewin.mid", device.createMidiPlayer("/res/audio/doublewin.mid", 1));
        sounds.put("beeper", device.createToneSoundPlayer((byte) 12));
    }

    // reads "key: value" lines until parsing fails
    private final void loadEntries(String path) throws Exception {
        String data = readText(path);
        // separator holds the index of the newline that ended the previous entry; every key after
        // the first starts one character past it, which skips that newline.
        int previous = 0, idx = 0, separator = 0, keyEnd;
        String key = null, value = null;
        try {
            do {
                previous = separator;
                // When no further ": " exists, indexOf gives -1 and substring throws, which the
                // empty catch turns into the end of parsing. For "a: 1\nb: 2\n" the passes store
                // a=1 (separator 4) and b=2 (separator 9), and the third pass throws. A last line
                // without a trailing newline is not stored, because its newline search gives -1.
                keyEnd = data.indexOf(": ", separator);
                key = data.substring(separator + ((separator > 0) ? 1 : 0), keyEnd);
                separator = data.indexOf("\n", keyEnd);
                value = data.substring(keyEnd + 2, separator);
                strings.put(key, value);
            } while (previous < separator);
        } catch (Exception e) {}
    }

    /**
     * Reads the whole resource and decodes it as UTF-8. getResourceAsStream returns null for a
     * missing path, so the first read fails and the exception reaches the caller.
     */
    protected final String readText(String path) throws Exception {
        DataInputStream in = new DataInputStream(getClass().getResourceAsStream(path));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] block = new byte[64];
        int bytes;
        while ((bytes = in.read(block, 0, block.length)) > -1) {
            baos.write(block, 0, bytes);
        }
        String text = new String(baos.toByteArray(), "UTF-8");
        baos.close();
        in.close();
        return text;
    }

    public final String getString(String key) {
        String out = null;
        try {
            // A stored value of another type would make the cast fail, and the catch then returns
            // null.
            out = (String) strings.get(key);
        } catch (Exception e) {
        }
        return out;
    }

    public final GlyphSprite getCharSet(String key) {
        GlyphSprite out = null;
        try {
            out = (GlyphSprite) charsets.get(key);
        } catch (Exception e) {
        }
        return out;
    }

    /**
     * Parses the stored text as a decimal int. A missing key, whose null value fails on toString,
     * and non-numeric text both yield 0, so a stored 0 cannot be told apart from a failure.
     */
    public final int getInt(String key) {
        int out = 0;
        try {
            out = Integer.parseInt(strings.get(key).toString());
        } catch (Exception e) {
        }
        return out;
    }

    public final Image getImage(String key) {
        Image out = null;
        try {
            out = (Image) images.get(key);
        } catch (Exception e) {
        }
        return out;
    }

    public final SoundPlayer getSound(String key) {
        SoundPlayer out = null;
        try {
            out = (SoundPlayer) sounds.get(key);
        } catch (Exception e) {
        }
        return out;
    }
}
