/*
 * Request body that adds a contact list, written under "contacts", to the id and sign kept by
 * BaseEntity.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContactsEntity extends BaseEntity {

	@SerializedName("contacts")
	@Expose
	public List<Contact> contacts;

	public ContactsEntity(String id, String sign, List<Contact> contacts) {
		super(id, sign);
		this.contacts = contacts;
	}

}
