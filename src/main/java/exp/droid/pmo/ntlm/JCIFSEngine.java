/*
 * Plugs jcifs into HttpClient's NTLM handshake. generateType1Msg builds the opening negotiate
 * message with jcifs' default flags. generateType3Msg decodes the server's Base64 type 2 challenge
 * and answers it with a type 3 message built from the credentials. Both messages leave as Base64
 * strings.
 */
package exp.droid.pmo.ntlm;

import java.io.IOException;

import jcifs.ntlmssp.NtlmFlags;
import jcifs.ntlmssp.Type1Message;
import jcifs.ntlmssp.Type2Message;
import jcifs.ntlmssp.Type3Message;
import jcifs.util.Base64;

import org.apache.http.impl.auth.NTLMEngine;
import org.apache.http.impl.auth.NTLMEngineException;

/**
 * NTLM messages for HttpClient's NTLMScheme, made by jcifs.
 */
public class JCIFSEngine implements NTLMEngine {

	public String generateType1Msg(String domain, String workstation)
			throws NTLMEngineException {
		Type1Message type1 = new Type1Message(Type1Message.getDefaultFlags(),
				domain, workstation);
		return Base64.encode(type1.toByteArray());
	}

	public String generateType3Msg(String username, String password,
			String domain, String workstation, String challenge)
			throws NTLMEngineException {
		Type2Message type2;
		try {
			type2 = new Type2Message(Base64.decode(challenge));
		} catch (IOException e) {
			// A challenge that jcifs can't parse surfaces as the engine's own exception type, with
			// the cause kept.
			throw new NTLMEngineException("Invalid NTLM type 2 message", e);
		}
		// The answer names no target type of its own.
		int flags = type2.getFlags()
				& ~(NtlmFlags.NTLMSSP_TARGET_TYPE_DOMAIN | NtlmFlags.NTLMSSP_TARGET_TYPE_SERVER);
		Type3Message type3 = new Type3Message(type2, password, domain,
				username, workstation, flags);
		return Base64.encode(type3.toByteArray());
	}
}
