// Stand-in for the car platform SDK's page of results: the items of one list request.
package li.vin.net;

import java.util.List;

public final class Page<T> {

    private List<T> items;

    Page() {
    }

    public List<T> getItems() {
        return items;
    }
}
