package app.glasses;

// Shows the offer dialog.
public enum OfferRequest implements SessionEvent {
    TOUCHPAD
}
