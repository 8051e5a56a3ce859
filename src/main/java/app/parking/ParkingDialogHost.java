/*
 * A single static mode value, 0, that any code may reassign.
 */
package app.parking;

/**
 * A parking screen whose dialog stays open on its button (ConfirmDialogClickListener, type 1).
 */
public class ParkingDialogHost {

    public static int DEFAULT_MODE = 0;
}
