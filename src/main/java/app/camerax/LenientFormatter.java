/*
 * Fills each "%s" in template with the next argument, turning null into "null" and an argument
 * whose toString throws into a marker text instead of failing. Arguments are first converted in
 * place and then placed left to right. Unused arguments are appended in brackets, and unmatched
 * placeholders remain as a literal "%s".
 */
package app.camerax;

import app.camera.PigeonSupport;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class LenientFormatter {

    @SuppressWarnings({"unchecked", "CodeBlock2Expr", "RedundantSuppression"})
    public static String lenientFormat(String template, Object... args) {
        String systemToString;
        int i = 0;
        // This writes the string forms back into args, so an array passed directly as the varargs
        // parameter is changed for the caller.
        while (i < args.length) {
            Object o = args[i];
            if (o == null) {
                systemToString = "null";
            } else {
                try {
                    // Only Exception is caught; an Error from toString still propagates.
                    systemToString = o.toString();
                } catch (Exception e) {
                    // Default toString() behavior - see Object.toString()
                    String objectToString = PigeonSupport.concatThree(o.getClass().getName(), "@", Integer.toHexString(System.identityHashCode(o)));
                    Logger.getLogger("com.google.common.base.Strings")
                            .logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString", "Exception during lenientFormat for " + objectToString, e);
                    systemToString = PigeonSupport.concat("<", objectToString, " threw ", e.getClass().getName(), ">");
                }
            }
            args[i] = systemToString;
            i++;
        }

        int templateStart = 0;
        StringBuilder sb = new StringBuilder(template.length() + 16 * args.length);
        int i2 = 0;
        while (i2 < args.length) {
            int placeholderStart = template.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }
            sb.append(template, templateStart, placeholderStart);
            sb.append(args[i2]);
            i2++;
            templateStart = placeholderStart + 2;
        }
        sb.append(template, templateStart, template.length());
        // E.g. template "%s" with args 1, 2, 3: the first placeholder takes "1", no second one is
        // found, so the output is "1 [2, 3]".
        if (i2 < args.length) {
            sb.append(" [");
            sb.append(args[i2]);
            for (int j = i2 + 1; j < args.length; j++) {
                sb.append(", ");
                sb.append(args[j]);
            }
            sb.append(']');
        }
        return sb.toString();
    }
}
