/*
 * Checks the password typed into a field against password attributes looked up by JNDI for the
 * code held in the document's IDE/CAC/COD field, and sets the validator's error message on the
 * field when the password is rejected. An empty password, a failed lookup or an empty attribute
 * set skips the check.
 */
package so.provider.usr.client.rules;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.ldap.Rdn;

import so.kernel.client.PassValidator;
import so.kernel.core.DataField;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

public class R_UserPassCheck extends Rule {

	@Override
	protected void apply(KernelEvent event) {
		final DataField passField = (DataField) event.getSource();
		final Document doc = passField.getDocument();
		final DataField cacCode = doc.ds("IDE").ds("CAC").de("COD");
		
		final String pass = passField.getContentString();
		if (pass==null || pass.isEmpty())
			return;
		
		final Attributes passAttribs = getCacPassAttribs(cacCode.getString());
		// Without attributes there is no policy to apply, so any password is accepted.
		if (passAttribs==null || passAttribs.size()<=0)
			return;
		
		final PassValidator passValidator = new PassValidator(passAttribs);
		if (!passValidator.acceptPass(pass.toCharArray()))
			setError(passField, passValidator.getErrorMessage());
	}

	private Attributes getCacPassAttribs(final String code) {
		try {
			final Context ctx = new InitialContext();
			// Rdn.escapeValue escapes quotes, commas and similar characters so the code stays one
			// quoted value in the name.
			final Object passAttribs = ctx.lookup("cac:/action=\"getCACsPassProps\",code=\""+Rdn.escapeValue(code)+'"');
			// A lookup result that is not Attributes is treated like a failed lookup.
			return (passAttribs instanceof Attributes) ? (Attributes)passAttribs : null;
		}
		catch (final NamingException ex) {
			Logger.getLogger(R_UserPassCheck.class.getName()).log(Level.WARNING, "Cannot read password attributes.", ex);
		}
		return null;
	}
}
