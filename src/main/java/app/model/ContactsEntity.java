package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContactsEntity extends BaseEntity {

	@SerializedName("contacts")
	@Expose
	public List<Contact> contacts;

	public ContactsEntity(String type, String body, List<Contact> contacts) {
		super(type, body);
		this.contacts = contacts;
	}

}
