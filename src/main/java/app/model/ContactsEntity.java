package app.model;

import java.util.List;

public class ContactsEntity extends BaseEntity {

	/**
	 * The contacts list is accepted but is neither stored nor passed on.
	 */
	public ContactsEntity(String type, String body, List<Contact> contacts) {
		super(type, body);
	}

}
