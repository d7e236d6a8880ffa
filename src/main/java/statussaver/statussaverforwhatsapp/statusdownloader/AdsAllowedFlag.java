/*
 * Holds one boolean fixed at construction and returns it from the interface method a().
 */
package statussaver.statussaverforwhatsapp.statusdownloader;

final class AdsAllowedFlag implements com.zjsoft.c.a_2.a_3 {
	final boolean allowed;

	@Override
	public final boolean a() {
		return allowed;
	}

	AdsAllowedFlag(boolean adsAllowed) {
		allowed = adsAllowed;
	}

}
