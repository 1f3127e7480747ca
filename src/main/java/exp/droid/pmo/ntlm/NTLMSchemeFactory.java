/*
 * Supplies HttpClient's NTLM scheme backed by a JCIFSEngine, building a new scheme each time the
 * client asks. HttpRequest registers it under "ntlm".
 */
package exp.droid.pmo.ntlm;

import org.apache.http.auth.AuthScheme;
import org.apache.http.auth.AuthSchemeFactory;
import org.apache.http.impl.auth.NTLMScheme;
import org.apache.http.params.HttpParams;

public class NTLMSchemeFactory implements AuthSchemeFactory {

	public AuthScheme newInstance(HttpParams params) {
		return new NTLMScheme(new JCIFSEngine());
	}

}
