// Stand-in for the Gprinter SDK's label command class (not served): only the cash-drawer pin
// choice that EscCommand.addGeneratePlus takes.
package com.tools.command;

public class LabelCommand {

    /** The cash-drawer connector pin that the pulse goes to. */
    public enum FOOT {
        F2(0), F5(1);

        final byte value;

        FOOT(int value) {
            this.value = (byte) value;
        }
    }
}
