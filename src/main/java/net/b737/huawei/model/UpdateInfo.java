/*
 * Reads one revision record from a JSON object and puts defaults in place of absent or JSON null
 * fields.
 */
package net.b737.huawei.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;

public final class UpdateInfo implements Serializable {
	public int revNo;
	private String files;
	
	public UpdateInfo(JsonObject jsonObject) {
		JsonElement filesElement = jsonObject.get("Files");
		
		if (filesElement == null || filesElement.isJsonNull())
			this.files = "";
		else
			this.files = filesElement.getAsString();
		
		JsonElement revNoElement = jsonObject.get("RevNo");
		
		// Example: {"RevNo":103} gives revNo 103 and files "", while {} gives revNo 100.
		if (revNoElement == null || revNoElement.isJsonNull())
			this.revNo = 100;
		else
			this.revNo = revNoElement.getAsInt();
	}
}
