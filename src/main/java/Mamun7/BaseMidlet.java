package Mamun7;

import javax.microedition.midlet.MIDlet;

/**
 * Plain MIDlet base of the application class.
 */
public abstract class BaseMidlet extends MIDlet {
}
