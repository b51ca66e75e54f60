/*
 * Subclass of fb.o_2 whose only code passes false to super.
 */
package dispatchers;

import fb.o_2;

public final class UnlimitedDispatcher extends o_2  {
    public UnlimitedDispatcher() {
        super(false);
    }
}
