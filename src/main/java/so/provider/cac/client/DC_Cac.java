/*
 * Registers the document's client rules: a completion rule and a delete confirmation on
 * document-level events, and an ID check on the IDE set's COD field during data verification.
 */
package so.provider.cac.client;

import so.kernel.client.ClientDocument;
import so.kernel.core.KernelEventConstants;
import so.provider.cac.D_Cac;
import so.provider.cac.client.rules.R_CacDeleteConfirmation;
import so.provider.cac.client.rules.R_ChkCacId;
import so.provider.cac.client.rules.R_Done;

public class DC_Cac extends ClientDocument {

	void initRules(D_Cac doc) {
		doc.addRule(new R_Done(), KernelEventConstants.OPERATION_DONE);
		doc.addRule(new R_CacDeleteConfirmation(), KernelEventConstants.FINAL_ACTION_REQUESTED);
	}

	void initRules(D_Cac doc, VD_Cac vd) {
		R_ChkCacId r_ChkCacId = new R_ChkCacId(doc);
		doc.ds("IDE").de("COD").addRule(r_ChkCacId, KernelEventConstants.DATA_VERIFY);
	}
}
