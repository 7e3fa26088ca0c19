/*
 * Callback that receives the chosen Product and its Category in one call.
 */
package callback;

import model.Category;
import model.Product;

public interface SelectListener {
    public void onSelect(Product p,Category c);
}
