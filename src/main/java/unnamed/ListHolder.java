/*
 * Holds a replaceable item list, initially empty, plus a q90 object per holder.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ListHolder {
   public List getItems() {
      return items;
   }

   public void setItems(List items) {
      this.items = items;
   }

   public List items = new ArrayList<>();
   public q90 extras = new q90();
}
