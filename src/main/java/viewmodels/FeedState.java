package viewmodels;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.elneren.nfr.apis.reddit.things.Link;

import java.util.LinkedList;
import java.util.List;

import model.Thing;

/**
 * Keeps the loaded items of a list screen across configuration changes. links and items name the
 * same live list.
 */
public class FeedState extends ViewModel {

    public MutableLiveData<Object> links = new MutableLiveData<>();
    public MutableLiveData<Object> items = links;

    public final List current() {
        Object value = links.getValue();
        return value == null ? new LinkedList() : (List) value;
    }

    /**
     * Appends a page, skipping items already in the list. Returns false when the page adds nothing.
     */
    public final boolean addLinks(List page) {
        LinkedList next = new LinkedList(current());
        int before = next.size();
        for (Object item : page) {
            if (!next.contains(item)) {
                next.add(item);
            }
        }
        if (next.size() == before) {
            return false;
        }
        links.setValue(next);
        return true;
    }

    public final boolean appendItems(List page) {
        return addLinks(page);
    }

    /** The position of the item with this full name, or -1. */
    public final int findIndex(String name) {
        List list = current();
        for (int i = 0; i < list.size(); i++) {
            Object item = list.get(i);
            if (item instanceof Thing && name.equals(((Thing) item).name)) {
                return i;
            }
        }
        return -1;
    }

    /** Puts the changed link in the place of its old copy. */
    public final void updateLink(Link link) {
        LinkedList next = new LinkedList(current());
        int index = next.indexOf(link);
        if (index != -1) {
            next.set(index, link);
            links.setValue(next);
        }
    }

    public final void removeLink(Link link) {
        LinkedList next = new LinkedList(current());
        if (next.remove(link)) {
            links.setValue(next);
        }
    }
}
