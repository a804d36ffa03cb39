/*
 * Declares the backend's REST endpoints as a package-private interface whose methods each return
 * an RxJava Observable, so a request is sent only when the result is subscribed. Home, rules,
 * events, integrations and push registration travel inside the wrapper types of this package.
 * Endpoints that return a bare Response fit ErrorEater.runRequestIgnoreResponse, which runs a call
 * and drops both its result and any error.
 */
package li.vin.home.app.net;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

import rx.Observable;

interface HomeService {

    /**
     * GET and PUT share the _current path to read and replace the home, while POST to the
     * collection creates one.
     */
    @GET("/api/v1/homes/_current")
    Observable<Home.HomeWrapper> getHome();

    @PUT("/api/v1/homes/_current")
    Observable<Home.HomeWrapper> updateHome(
            @Body Home.HomeWrapper home
    );

    @POST("/api/v1/homes")
    Observable<Home.HomeWrapper> createHome(
            @Body Home.HomeWrapper home
    );

    @GET("/api/v1/actions")
    Observable<ServiceRule.ServiceRulesWrapper> getRules();

    /**
     * The path id selects the rule, and the body carries its new state.
     */
    @PUT("/api/v1/actions/{actionId}")
    Observable<ServiceRule.ServiceRuleWrapper> updateRule(
            @Body ServiceRule.ServiceRuleWrapper rule,
            @Path("actionId") String id
    );

    @POST("/api/v1/actions")
    Observable<ServiceRule.ServiceRuleWrapper> createRule(
            @Body ServiceRule.ServiceRuleWrapper rule
    );

    @DELETE("/api/v1/actions/{actionId}")
    Observable<Response> deleteRule(
            @Path("actionId") String id
    );

    @GET("/api/v1/events")
    Observable<Event.EventsWrapper> getEvents();

    @GET("/api/v1/integrations/smartthings/registrations/_current")
    Observable<SmartThingsRegistration.SmartThingsRegistrationWrapper> getSmartThingsRegistration();

    @DELETE("/api/v1/integrations/smartthings/registrations/_current")
    Observable<Response> unlinkSmartThings();

    @POST("/api/v1/integrations/smartthings/registrations")
    Observable<SmartThingsRegistration.SmartThingsRegistrationWrapper> linkSmartThings(
            @Body RegistrationWrapper reg
    );

    @GET("/api/v1/integrations/nest/registrations/_current")
    Observable<NestRegistration.NestRegistrationWrapper> getNestRegistration();

    @DELETE("/api/v1/integrations/nest/registrations/_current")
    Observable<Response> unlinkNest();

    @POST("/api/v1/integrations/nest/registrations")
    Observable<NestRegistration.NestRegistrationWrapper> linkNest(
            @Body RegistrationWrapper reg
    );

    @GET("/api/v1/icontrol/available/users/{userId}")
    Observable<IControlRegistration.IControlRegistrationWrapper> getIControlRegistration(
            @Path("userId") String userId
    );

    /**
     * Unlike the other deletes, this one sends a body, declared with DeleteWithBody.
     */
    @DeleteWithBody("/api/v1/icontrol/disable")
    Observable<Response> unlinkIControl(
            @Body UserId userId
    );

    @POST("/api/v1/push_registration/gcm")
    Observable<Response> createGcmRegistration(
            @Body GcmToken regId
    );

    /**
     * The raw token string forms the final path segment.
     */
    @DELETE("/api/v1/push_registration/gcm/{token}")
    Observable<Response> deleteGcmRegistration(
            @Path("token") String token
    );

    @GET("/api/v1/events/devices/status")
    Observable<VinliDeviceStatus.VinliDeviceStatusesWrapper> getVinliDeviceStatuses();

}
