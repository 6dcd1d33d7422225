/*
 * Checks that the vRequest and wdThor modules send gateway calls to the local backend and report
 * back through the ok and fail callbacks that HostPageTestBase provides. Each test registers
 * replies on backend, makes calls with call(...), waits for the callbacks and then compares the
 * collected results in order. A success yields the parsed payload inside the envelope. A gateway
 * error yields its own code fields, and a malformed path or a missing url yields code -1 with a
 * message.
 */
package com.fenvolin.jalbelor.weex.extend.module;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.fenvolin.jalbelor.weex.WeexTestSupport;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

/** vRequest and wdThor: gateway calls through ApiExecManager to the local server. */
public class VRequestModuleTest extends HostPageTestBase {

    @Test
    public void requestsReachTheGatewayAndSuccessGetsTheParsedResult() {
        // Registers one enveloped reply under the service/method/version path; every successful
        // call below reads it.
        backend.reply("/shop/shop.get/1.0", WeexTestSupport.envelope(json("{'name':'A'}")));
        // This first call has no success callback, so its result is not counted. The wait that
        // follows for an ApiExecManager log starting with "reply" makes sure it has finished
        // before the counted calls begin.
        call("vRequest", "requestThor", json("{'path':'shop/shop.get/1.0'}"), null, fail);
        WeexTestSupport.waitUntil(() -> ShadowLog.getLogsForTag("ApiExecManager").stream().anyMatch(l -> l.msg.startsWith("reply")));
        // Both entry points accept either a full backend URL or the short path form, so each
        // appears twice.
        call("vRequest", "requestThorByUrl", json("{'url':'" + backend.url("/shop/shop.get/1.0") + "'}"), ok, fail);
        call("vRequest", "requestThor", json("{'path':'" + backend.url("/shop/shop.get/1.0") + "'}"), ok, fail);
        call("vRequest", "requestThor", json("{'path':'shop/shop.get/1.0'}"), ok, fail);
        call("vRequest", "requestThorByUrl", json("{'url':'shop/shop.get/1.0'}"), ok, fail);
        // wdThor takes service, method and version as separate arguments and reaches the same path
        // as the vRequest calls.
        call(WDThorModule.MODULE_NAME, "request", "shop", "shop.get", "1.0", json("{'id':3}"), ok, fail);
        waitFor(ok, 5);
        // Five counted calls give five results, each equal to the payload inside the envelope
        // rather than the envelope itself.
        assertEquals(Collections.nCopies(5, json("{'name':'A'}")), ok.results);
        assertTrue(fail.results.isEmpty());
    }

    @Test
    public void gatewayErrorGivesItsCodesAndBadPathOrNoUrlGiveMinusOne() {
        String error = "{'code':3,'subCode':7,'message':'m','description':'d'}";
        // The error body is served raw, not wrapped in an envelope, and comes back unchanged
        // through the fail callback.
        backend.reply("/shop/shop.bad/1.0", json(error).toJSONString());
        call("vRequest", "requestThor", json("{'path':'shop/shop.bad/1.0'}"), ok, fail);
        // Passing null params to wdThor still reaches the gateway and gets the same error.
        call(WDThorModule.MODULE_NAME, "request", "shop", "shop.bad", "1.0", null, ok, fail);
        // Waiting for both gateway errors before the local failures keeps the fail list in the
        // order the assertion expects.
        waitFor(fail, 2);
        // A path without its version part fails with -1 codes and is not sent to the gateway.
        call("vRequest", "requestThor", json("{'path':'shop/shop.get'}"), ok, fail);
        call("vRequest", "requestThorByUrl", json("{'url':'shop/shop.get'}"), ok, fail);
        call("vRequest", "requestThorByUrl", json("{}"), ok, fail);
        // This is the shared prefix of the -1 answers. The double spaces belong to the expected
        // messages.
        String minusOne = "{'code':-1,'subCode':-1,'description':'','message':";
        assertEquals(asList(json(error), json(error), json(minusOne + "'url format  must be a thor format'}"),
                json(minusOne + "'url format  must be a thor url'}"), json(minusOne + "'url is null'}")), fail.results);
        assertTrue(ok.results.isEmpty());
    }
}
