package com.amazonaws.services.kinesisvideosignaling;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.AmazonWebServiceClient;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.DefaultRequest;
import com.amazonaws.Request;
import com.amazonaws.Response;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.http.ExecutionContext;
import com.amazonaws.http.HttpMethodName;
import com.amazonaws.http.JsonErrorResponseHandler;
import com.amazonaws.http.JsonResponseHandler;
import com.amazonaws.http.UrlHttpClient;
import com.amazonaws.internal.StaticCredentialsProvider;
import com.amazonaws.services.kinesisvideosignaling.model.GetIceServerConfigRequest;
import com.amazonaws.services.kinesisvideosignaling.model.GetIceServerConfigResult;
import com.amazonaws.services.kinesisvideosignaling.model.IceServer;
import com.amazonaws.transform.JsonErrorUnmarshaller;
import com.amazonaws.transform.JsonUnmarshallerContext;
import com.amazonaws.transform.ListUnmarshaller;
import com.amazonaws.transform.SimpleTypeJsonUnmarshallers.IntegerJsonUnmarshaller;
import com.amazonaws.transform.SimpleTypeJsonUnmarshallers.StringJsonUnmarshaller;
import com.amazonaws.transform.Unmarshaller;
import com.amazonaws.util.AWSRequestMetrics;
import com.amazonaws.util.AWSRequestMetrics.Field;
import com.amazonaws.util.StringInputStream;
import com.amazonaws.util.StringUtils;
import com.amazonaws.util.json.AwsJsonReader;
import com.amazonaws.util.json.AwsJsonWriter;
import com.amazonaws.util.json.JsonUtils;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Kinesis Video Signaling client of the AWS Android SDK (its signaling module,
 * which no registry serves). MyService asks it for the channel's ICE servers. It sends its request
 * through aws-android-sdk-core the way the served AWSKinesisVideoClient sends its JSON requests: a
 * POST of {"ChannelARN", "ClientId", "Service": "TURN"} to {endpoint}/v1/get-ice-server-config,
 * signed (SigV4) for the service name and region set on the client, and reads IceServerList from
 * the reply. Region, signer region, service name and endpoint are set with the inherited setters.
 */
public class AWSKinesisVideoSignalingClient extends AmazonWebServiceClient {
    private final AWSCredentialsProvider awsCredentialsProvider;
    private final List<JsonErrorUnmarshaller> jsonErrorUnmarshallers = new ArrayList<>();

    public AWSKinesisVideoSignalingClient(AWSCredentials awsCredentials) {
        this(new StaticCredentialsProvider(awsCredentials), new ClientConfiguration());
    }

    private AWSKinesisVideoSignalingClient(AWSCredentialsProvider awsCredentialsProvider,
                                           ClientConfiguration clientConfiguration) {
        super(clientConfiguration, new UrlHttpClient(clientConfiguration));
        this.awsCredentialsProvider = awsCredentialsProvider;
        // Error replies become AmazonServiceExceptions carrying the reply's message.
        jsonErrorUnmarshallers.add(new JsonErrorUnmarshaller());
        // setRegion builds the regional endpoint from this prefix.
        endpointPrefix = "kinesisvideo";
    }

    /**
     * Sends the request to the endpoint set on this client and returns the ICE servers of the
     * reply. Throws AmazonServiceException for an error reply, AmazonClientException when no
     * reply could be had.
     */
    public GetIceServerConfigResult getIceServerConfig(GetIceServerConfigRequest getIceServerConfigRequest)
            throws AmazonServiceException, AmazonClientException {
        ExecutionContext executionContext = createExecutionContext(getIceServerConfigRequest);
        AWSRequestMetrics awsRequestMetrics = executionContext.getAwsRequestMetrics();
        awsRequestMetrics.startEvent(Field.ClientExecuteTime);
        Request<GetIceServerConfigRequest> request = null;
        Response<GetIceServerConfigResult> response = null;
        try {
            request = marshall(getIceServerConfigRequest);
            request.setAWSRequestMetrics(awsRequestMetrics);
            request.setEndpoint(endpoint);
            request.setTimeOffset(timeOffset);
            executionContext.setCredentials(awsCredentialsProvider.getCredentials());
            response = client.execute(request,
                    new JsonResponseHandler<GetIceServerConfigResult>(new ResultUnmarshaller()),
                    new JsonErrorResponseHandler(jsonErrorUnmarshallers), executionContext);
            return response.getAwsResponse();
        } finally {
            awsRequestMetrics.endEvent(Field.ClientExecuteTime);
            endClientExecution(awsRequestMetrics, request, response, true);
        }
    }

    private static Request<GetIceServerConfigRequest> marshall(GetIceServerConfigRequest in) {
        Request<GetIceServerConfigRequest> request = new DefaultRequest<>(in, "AWSKinesisVideoSignaling");
        request.setHttpMethod(HttpMethodName.POST);
        request.setResourcePath("/v1/get-ice-server-config");
        try {
            StringWriter stringWriter = new StringWriter();
            AwsJsonWriter jsonWriter = JsonUtils.getJsonWriter(stringWriter);
            jsonWriter.beginObject();
            jsonWriter.name("ChannelARN").value(in.getChannelARN());
            jsonWriter.name("ClientId").value(in.getClientId());
            // TURN is the only kind of server asked for.
            jsonWriter.name("Service").value("TURN");
            jsonWriter.endObject();
            jsonWriter.close();
            String snippet = stringWriter.toString();
            request.setContent(new StringInputStream(snippet));
            request.addHeader("Content-Length", Integer.toString(snippet.getBytes(StringUtils.UTF8).length));
        } catch (Throwable t) {
            throw new AmazonClientException("Unable to marshall request to JSON: " + t.getMessage(), t);
        }
        request.addHeader("Content-Type", "application/json");
        return request;
    }

    /**
     * Reads {"IceServerList": [...]}, skipping any other field.
     */
    private static class ResultUnmarshaller implements Unmarshaller<GetIceServerConfigResult, JsonUnmarshallerContext> {
        @Override
        public GetIceServerConfigResult unmarshall(JsonUnmarshallerContext context) throws Exception {
            GetIceServerConfigResult result = new GetIceServerConfigResult();
            AwsJsonReader reader = context.getReader();
            reader.beginObject();
            while (reader.hasNext()) {
                if (reader.nextName().equals("IceServerList")) {
                    result.setIceServerList(new ListUnmarshaller<>(new IceServerUnmarshaller()).unmarshall(context));
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
            return result;
        }
    }

    /**
     * Reads one {"Uris": [...], "Username", "Password", "Ttl"} entry.
     */
    private static class IceServerUnmarshaller implements Unmarshaller<IceServer, JsonUnmarshallerContext> {
        @Override
        public IceServer unmarshall(JsonUnmarshallerContext context) throws Exception {
            AwsJsonReader reader = context.getReader();
            IceServer iceServer = new IceServer();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equals("Uris")) {
                    iceServer.setUris(new ListUnmarshaller<>(StringJsonUnmarshaller.getInstance()).unmarshall(context));
                } else if (name.equals("Username")) {
                    iceServer.setUsername(StringJsonUnmarshaller.getInstance().unmarshall(context));
                } else if (name.equals("Password")) {
                    iceServer.setPassword(StringJsonUnmarshaller.getInstance().unmarshall(context));
                } else if (name.equals("Ttl")) {
                    iceServer.setTtl(IntegerJsonUnmarshaller.getInstance().unmarshall(context));
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
            return iceServer;
        }
    }
}
