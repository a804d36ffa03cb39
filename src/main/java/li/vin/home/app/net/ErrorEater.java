/*
 * Runs a request only for its side effect and turns any error into a placeholder Response, so
 * nothing reaches an error path.
 */
package li.vin.home.app.net;

import java.util.ArrayList;

import retrofit.client.Header;
import retrofit.client.Response;

import rx.Observable;
import rx.functions.Func1;

public final class ErrorEater implements Func1<Throwable, Response> {

    public static void runRequestIgnoreResponse(Observable<Response> request) {
        request.single().onErrorReturn(new ErrorEater()).subscribe();
    }

    @Override
    public Response call(Throwable throwable) {
        // Placeholder with status 0, empty strings, no headers and a null body.
        return new Response(
                "",
                0,
                "",
                new ArrayList<Header>(),
                null
        );
    }
}
