package keyboard;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * The view a keyboard manager works for.
 */
public interface KeyboardViewDelegate {
    BinaryMessenger getBinaryMessenger();
}
