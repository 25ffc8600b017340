/*
 * Builds two Retrofit instances against the server path from ServerInfo and exposes them through
 * getters. The JSON instance parses bodies with Gson using a fixed date pattern, and both adapt
 * calls to RxJava. The default instance has no converter factory, so it handles bodies only
 * through Retrofit's built-in conversions. A helper pretty-prints JSON-looking strings to the
 * "OkHttp" log tag and falls back to the raw text.
 */
package apply2.demo04.network;

import android.app.Application;

import apply2.demo04.server.ServerInfo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class NetworkComponent {

    private Retrofit _retrofitXml;
    private Retrofit _retrofitJson;
    private Retrofit _retrofitDefault;

    public static NetworkComponent create(Application application) {
        return new NetworkComponent(application);
    }

    private NetworkComponent(Application application) {
        // Date fields in JSON bodies are parsed and written in this pattern.
        final Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();

        final OkHttpClient client = new OkHttpClient.Builder()
                .build();

        _retrofitJson = new Retrofit.Builder()
                .baseUrl(ServerInfo.getServerPath())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // With no converter added, service methods on this instance need raw body types such as
        // ResponseBody.
        _retrofitDefault = new Retrofit.Builder()
                .baseUrl(ServerInfo.getServerPath())
                .client(builder.build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * Only a string that starts with "{" and ends with "}" on a single line is pretty-printed,
     * because "." does not match line breaks. For example, {"a":1} comes out indented, while [1,2]
     * or a body spread over several lines is logged unchanged. Parse failures also fall back to
     * the raw text.
     */
    private static void logJsonBody(String jsoned) {
        try {
            Pattern pattern = Pattern.compile("^\\{.*\\}$");
            Matcher matcher = pattern.matcher(jsoned);
            if (matcher.find()) {
                String group = matcher.group(0);

                String result = new GsonBuilder().setPrettyPrinting().create()
                        .toJson(new JsonParser().parse(group));
                Timber.tag("OkHttp").d(result);
            } else {
                Timber.tag("OkHttp").d(jsoned);
            }
        } catch (JsonSyntaxException | IllegalStateException e) {
            Timber.tag("OkHttp").d(jsoned);
        }
    }

    private static void logMessage(String message) {
        Timber.tag("OkHttp").d(message);
    }

    public Retrofit getRetrofitJson() {
        return _retrofitJson;
    }

    public Retrofit getRetrofitDefault() {
        return _retrofitDefault;
    }

}
