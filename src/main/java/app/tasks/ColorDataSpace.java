/*
 * An immutable triple of colour standard, transfer and range values; ProfileConfigSupplier uses
 * ENCODER_DEFAULT.
 */
package app.tasks;

import android.media.MediaFormat;

/** A video colour data space (standard, transfer, range). */
public final class ColorDataSpace {
    public static final ColorDataSpace ENCODER_DEFAULT = new ColorDataSpace(0, 0, 0);
    /**
     * Spelled out as the BT.709 standard, the SDR video transfer and limited range, using
     * MediaFormat constants.
     */
    public static final ColorDataSpace QUIRK_FALLBACK = new ColorDataSpace(
            MediaFormat.COLOR_STANDARD_BT709, MediaFormat.COLOR_TRANSFER_SDR_VIDEO, MediaFormat.COLOR_RANGE_LIMITED);

    public final int standard;
    public final int transfer;
    public final int range;

    public ColorDataSpace(int standard, int transfer, int range) {
        this.standard = standard;
        this.transfer = transfer;
        this.range = range;
    }
}
