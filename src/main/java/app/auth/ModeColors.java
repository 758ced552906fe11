/*
 * Chooses colors and icon resources for an operating mode given as a string, and applies tints to
 * a Material Slider. An instance holds the mode, set by a constructor or by setMode. Its getters
 * switch on that string and fall back to a default for a null or unknown mode. getModeTintColor
 * blends two colors by temperature through interpolateColor. The static apply methods wrap colors
 * in single-color ColorStateLists and set the slider's thumb, active track and inactive track.
 */
package app.auth;

import android.content.res.ColorStateList;
import android.graphics.Color;

import com.google.android.material.slider.Slider;

public class ModeColors {
    private String mode;
    private double temperature;
    /**
     * Uses 30 as the temperature.
     */
    public ModeColors(String mode) {
        this(mode,30);
    }

    public ModeColors(String mode, double temperature) {
        this.mode = mode;
        this.temperature = temperature;
    }

    /**
     * The same color is listed for all three state sets, so the tint never changes with state. The
     * empty set comes last because a ColorStateList uses the first set that matches, which makes
     * it the fallback.
     */
    public static ColorStateList createTintList(int selectedColor) {
        return new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_active}, // active
                new int[]{android.R.attr.state_enabled}, // enabled
                new int[]{}  // default
        }, new int[]{
                selectedColor, selectedColor, selectedColor
        });
    }

    /**
     * Maps 1 and 2 to one resource id, 0 and 3 to another, and every other index, negatives
     * included, to a third.
     */
    private int resolveModeIndex(int index) {
        return (index == 1 || index == 2)?2131623969:
                (index == 3 || index == 0)?2131623968:2131623967;
    }

    /**
     * Linear blend where 16 gives color1 and 30 gives color2, using fraction = (temperature - 16)
     * / 14. Example: red channels 100 and 200 at 23 give fraction 0.5 and a red of 150. Outside 16
     * to 30 the fraction leaves 0..1 and channels are extrapolated, and Color.rgb does not clamp
     * them.
     */
    public static int interpolateColor(int[] color1, int[] color2,
                                       double temperature) {
        float fraction = ((float) temperature - 16f) / 14f;
        final float inverseFraction = 1f - fraction;
        int[] ints = new int[3];
        ints[0] = Math.round(inverseFraction * color1[0] + fraction
                * color2[0]);
        ints[1] = Math.round(inverseFraction * color1[1] + fraction
                * color2[1]);
        ints[2] = Math.round(inverseFraction * color1[2] + fraction
                * color2[2]);
        return toColorInt(ints);
    }

    /**
     * Keeps the RGB part and puts hex 61 in the alpha byte. Integer.toHexString drops leading
     * zeros, so this relies on c having an alpha of at least 0x10, giving eight digits before the
     * first two are cut.
     */
    public static int toTransparentColor(int c) {
        return Color.parseColor("#61"
                + Integer.toHexString(c).substring(2).toUpperCase());
    }

    /**
     * Splits an ARGB int into red, green and blue and drops alpha, so interpolateColor blends RGB
     * only.
     */
    public static int[] toRgbComponents(int color) {
        return new int[]{Color.red(color), Color.green(color),
                Color.blue(color)};
    }

    /**
     * Relies on the same eight-digit assumption as toTransparentColor. Example: 0xFF112233 gives
     * "#112233" without alpha and "#FF112233" with it.
     */
    public static String toHexString(int c, boolean withAlpha) {
        if (!withAlpha) {
            return "#"
                    + Integer.toHexString(c).substring(2).toUpperCase();
        } else {
            return "#"
                    + Integer.toHexString(c).toUpperCase();
        }
    }

    /**
     * The result is always fully opaque, because Color.rgb sets alpha to 0xff.
     */
    public static int toColorInt(int[] ints) {
        return Color.rgb(ints[0], ints[1], ints[2]);
    }

    /**
     * Both tracks get the translucent version of the mode color, and only the thumb is solid. In
     * applyEnabledTints, by contrast, the active track is solid too.
     */
    public static void applySliderTints(ModeColors modeColors, Slider slider, double temperature) {
        slider.setTrackActiveTintList(ModeColors.createTintList(ModeColors.toTransparentColor(modeColors.getModeTintColor(temperature))));
        slider.setThumbTintList(ModeColors.createTintList(modeColors.getModeTintColor(temperature)));
        slider.setTrackInactiveTintList(ModeColors.createTintList(ModeColors.toTransparentColor(modeColors.getModeTintColor(temperature))));
    }

    /**
     * Uses fixed colors that don't depend on mode or temperature, as do applyOffTints and
     * applyStandbyTints.
     */
    public static void applyDisabledTints(Slider xfSlider) {
        xfSlider.setTrackActiveTintList(ModeColors.createTintList(ModeColors.toTransparentColor(863533184)));
        xfSlider.setThumbTintList(ModeColors.createTintList(-8355712));
        xfSlider.setTrackInactiveTintList(ModeColors.createTintList(ModeColors.toTransparentColor(863533184)));
    }

    /**
     * The temperature picks the blended mode color. The active track and thumb use that color as
     * it is, and the inactive track uses a translucent copy.
     */
    public static void applyEnabledTints(ModeColors modeColors, Slider xfSlider, double temperature) {
        xfSlider.setTrackActiveTintList(ModeColors.createTintList(modeColors.getModeTintColor(temperature)));
        xfSlider.setThumbTintList(ModeColors.createTintList(modeColors.getModeTintColor(temperature)));
        xfSlider.setTrackInactiveTintList(ModeColors.createTintList(ModeColors.toTransparentColor(modeColors.getModeTintColor(temperature))));
    }

    public static void applyOffTints(Slider xfSlider) {
        xfSlider.setTrackActiveTintList(ModeColors.createTintList(-8355712));
        xfSlider.setThumbTintList(ModeColors.createTintList(-8355712));
        xfSlider.setTrackInactiveTintList(ModeColors.createTintList(ModeColors.toTransparentColor(863533184)));
    }

    public static void applyStandbyTints(Slider xfSlider) {
        xfSlider.setTrackActiveTintList(ModeColors.createTintList(-10907994));
        xfSlider.setThumbTintList(ModeColors.createTintList(-10907994));
        xfSlider.setTrackInactiveTintList(ModeColors.createTintList(ModeColors.toTransparentColor(-10907994)));
    }

    /**
     * Groups of modes share a background color; unknown modes and a null mode fall back to the
     * same color.
     */
    public int getModeBackgroundColor() {
        if(mode != null) {
            switch (mode) {
                case "Dehumidifying":
                case "ClothesDryer":
                case "CoolDehumidifying":
                case "ComfortableDehumidification":
                case "Other":
                    return 0xffe7fefb;
                case "SmellCare":
                case "Cleaning":
                case "SmellCareSpot":
                case "NanoexCleaning":
                case "快眠環境運転中":
                    return 0xffe9e7fe;
                case "Cooling":
                case "MoistCooling":
                    return 0xffe7f6fe;
                case "Heating":
                case "KeepHeating":
                    return 0xfffef5e7;
                case "Stop":
                    return 0xffF6F6F6;
                default:
                    return 0xffe7fee8;
            }
        }else{
            return 0xffe7fee8;
        }
    }

    /**
     * Unknown modes and null share a fallback that differs from the background fallback.
     */
    public int getModeTextColor() {
        if(mode != null) {
            switch (mode) {
                case "Cooling":
                case "MoistCooling":
                    return 0xffe7f6fe;
                case "Heating":
                case "KeepHeating":
                    return 0xfffef5e7;
                case "Blast":
                case "Auto":
                case "AutoTempControl":
                case "KeepMode":
                case "Nanoe":
                    return 0xffe7fee8;
                case "Dehumidifying":
                case "Other":
                case "ClothesDryer":
                case "CoolDehumidifying":
                case "ComfortableDehumidification":
                    return 0xffe7fefb;
                case "SmellCare":
                case "NanoexCleaning":
                case "SmellCareSpot":
                    return 0xffe9e7fe;
                default:
                    return 0xffffffff;
            }
        }else{
            return 0xffffffff;
        }
    }

    /**
     * Each group blends two fixed colors by temperature. The last group, the default case and null
     * pass the same color for both ends, and the two weights sum to one, so the result is that
     * color whatever the temperature.
     */
    public int getModeTintColor(double temperature) {
        if(mode != null) {
            switch (mode) {
                case "Cooling":
                case "MoistCooling":
                    return (interpolateColor(toRgbComponents(-12077077), toRgbComponents(-15085850), temperature));
                case "Dehumidifying":
                case "Other":
                case "ClothesDryer":
                case "CoolDehumidifying":
                case "ComfortableDehumidification":
                    return (interpolateColor(toRgbComponents(-11345710), toRgbComponents(-11345750), temperature));
                case "Heating":
                case "KeepHeating":
                    return (interpolateColor(toRgbComponents(-1340601), toRgbComponents(-1355193), temperature));
                case "Stop":
                case "SmellCare":
                case "Cleaning":
                case "NanoexCleaning":
                case "SmellCareSpot":
                case "Nanoe":
                case "Blast":
                case "KeepMode":
                case "AutoTempControl":
                case "Auto":
                    return (interpolateColor(toRgbComponents(-8005338), toRgbComponents(-8005338), temperature));
                default:
                    return (interpolateColor(toRgbComponents(-8005338), toRgbComponents(-8005338), temperature));

            }
        }else{
            return (interpolateColor(toRgbComponents(-8005338), toRgbComponents(-8005338), temperature));
        }
    }

    /**
     * Unknown or null modes return 0, which as an ARGB int is fully transparent. This getter also
     * lists "Initialization" and "ErrorState", which the other getters don't handle.
     */
    public int getModeAccentColor() {
        if(mode != null) {
            switch (mode) {
                case "Cooling":
                case "MoistCooling":
                    return -2495758;
                case "Heating":
                case "KeepHeating":
                    return -531500;
                case "Auto":
                case "AutoTempControl":
                case "Nanoe":
                case "Blast":
                case "KeepMode":
                    return (-1641767);
                case "Stop":
                case "Initialization":
                case "ErrorState":
                    return (-1644826);
                case "SmellCare":
                case "Cleaning":
                case "SmellCareSpot":
                case "NanoexCleaning":
                case "快眠環境運転中":
                    return (-1844240);
                case "Dehumidifying":
                case "Other":
                case "CoolDehumidifying":
                case "ClothesDryer":
                case "ComfortableDehumidification":
                    return (-2363160);
            }
        }
        return 0;
    }

    /**
     * Returns -1 instead of a resource id for "Stop" or a null mode, and a fixed id for one group.
     * Any other mode gets the id that resolveModeIndex picks from index.
     */
    public int getModeIconRes(int index) {
        if(mode != null) {
            switch (mode) {
                case "Stop":
                    return -1;
                case "SmellCare":
                case "Cleaning":
                case "SmellCareSpot":
                case "NanoexCleaning":
                case "快眠環境運転中":
                    return 2131623966;
                default:
                    return resolveModeIndex(index);
            }
        }else{
            return -1;
        }
    }

    /**
     * Affects only later calls. Colors already applied to a slider stay until an apply method runs
     * again.
     */
    public void setMode(String mode) {
        this.mode = mode;
    }
}
