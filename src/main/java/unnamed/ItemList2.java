/*
 * A list item with view type 20 that holds child BaseItems in an ArrayList created on first add.
 * Until something is added, items stays null, so getItems can return null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

public final class ItemList2 extends BaseItem {
    public ArrayList items;

    public ItemList2(){
        super(0, 1, null);
        setViewType(20);
    }

    public final void addItem(BaseItem item){
        // getClass is called only so that a null item throws NullPointerException before the list
        // is touched.
        item.getClass();
        ArrayList items = this.items;
        if(items == null){
            items = new ArrayList<>();
            this.items = items;
        }
        items.getClass();
        items.add(item);
    }

    public final void addAll(ArrayList al){
        // A null argument is ignored and does not create the backing list.
        if(al == null){
            return;
        }
        ArrayList items = this.items;
        if(items == null){
            items = new ArrayList<>();
            this.items = items;
        }
        items.getClass();
        items.addAll(al);
    }

    public final ArrayList getItems(){
        return items;
    }

    public final void removeItem(BaseItem item){
        Collection collection = items;
        // Removal is a no-op when the list is null or empty or the item is null; otherwise
        // ArrayList.remove drops the first equal element.
        if (collection == null || collection.isEmpty()) {
            return;
        }
        if (item == null) {
            return;
        }
        items.getClass();
        items.remove(item);
    }
}
