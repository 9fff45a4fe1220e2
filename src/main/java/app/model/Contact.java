/*
 * Phone-book contact mapped for Gson, with a name, a thumbnail Uri, and lists of phones and
 * emails. The getters create empty lists on demand, and a nested comparator sorts contacts by
 * name.
 */
package app.model;

import android.net.Uri;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Contact {

	@SerializedName("thumbnailPhotoUri")
	public Uri thumbnailUri;

	@SerializedName("name")
	public String name;

	@SerializedName("phones")
	@Expose
	public List<String> phones;

	@SerializedName("emails")
	@Expose
    public List<String> emails;

	public List<String> getEmails() {
		// A missing list is replaced by a new empty one and stored in the field, so callers can
		// add to it and later calls return the same list.
		if (emails == null){
			emails = new ArrayList<>();
		}
		return emails;
	}

	public List<String> getPhones() {
        if (phones == null) {
            phones = new ArrayList<>();
        }

		return phones;
	}

	public Contact(
			String name,
			Uri uri,
			Uri bigUri,
			List<String> phones,
			List<String> emails) {

        this.name = name;
        this.thumbnailUri = bigUri;
        this.phones = phones;
        this.emails = emails;

	}

    public Contact() {
    }

	public static class ContactNameComparator implements Comparator {

        @Override
        public int compare(Object o, Object o1) {

            Contact r1 = (Contact) o;
            Contact r2 = (Contact) o1;

            // Uses case-sensitive String order; both contacts need a non-null name or this throws
            // NullPointerException.
            return r1.name.compareTo(r2.name);

        }

    }

}
