/*
 * Declares the binders client folder, adding nothing to ClientFolder.
 */
package so.kernel.services.binders.client;

import so.kernel.client.ClientFolder;

public class BindersClientFolder extends ClientFolder
{
	
}
