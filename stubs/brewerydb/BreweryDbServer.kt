/*
 * Stand-in for the BreweryDB v2 REST API (https://sandbox-api.brewerydb.com/v2/), which no longer
 * exists. It answers every call of the app's ApiService from brewerydb-data.json (fictional beers,
 * breweries and locations) on the class path beside this file, over the JDK's HTTP server on
 * 127.0.0.1 only.
 *
 *   GET v2/beers?p=N[&withBreweries=Y]                         50 beers a page
 *   GET v2/beers?order=random&randomCount=6[&withBreweries=Y]  distinct random beers (1..10)
 *   GET v2/beer/random[?withBreweries=Y]                       {data: beer, message, status}
 *   GET v2/breweries?p=N[&withLocations=Y][&withGuilds=Y]      50 breweries a page
 *   GET v2/locations?p=N                                       50 locations a page, each with its brewery
 *   GET v2/search?q=TEXT&type=beer|location&p=N        case-insensitive name search, paged
 * Pages are {currentPage, numberOfPages, totalResults, data, message, status: "success"}; p below 1
 * is page 1. The `key` parameter is accepted and not checked. Anything else gets
 * {status: "failure", errorMessage} with 404 (unknown path), 400 (missing q) or 405 (not GET).
 *
 * Run: java -cp <classes + kotlin-stdlib + gson> brewerydb.BreweryDbServerKt [port]
 * then start the app with -Dbrewerydb.baseUrl=http://127.0.0.1:<port>/v2/
 * In tests: val server = BreweryDbServer().start(); ... server.baseUrl ...; server.stop()
 */
package brewerydb

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.random.Random

class BreweryDbServer(port: Int = 0, private val random: Random = Random.Default) {

    private val server: HttpServer =
        HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val gson = Gson()

    private val data: JsonObject = BreweryDbServer::class.java.getResourceAsStream("brewerydb-data.json")
        .let { requireNotNull(it) { "brewerydb/brewerydb-data.json is not on the class path" } }
        .use { JsonParser.parseReader(InputStreamReader(it, Charsets.UTF_8)).asJsonObject }
    private val styles = objects("styles").associateBy { it["id"].asInt }
    val beers: List<JsonObject> = objects("beers")
    val breweries: List<JsonObject> = objects("breweries")
    val locations: List<JsonObject> = objects("locations")
    private val breweriesById = breweries.associateBy { it["id"].asString }

    /** Path and query of every request received, in order, e.g. "/v2/beers?withBreweries=Y&p=1&key=k". */
    val requests: MutableList<String> = CopyOnWriteArrayList()

    val port: Int get() = server.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/v2/"

    init {
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } finally {
                exchange.close()
            }
        }
    }

    fun start(): BreweryDbServer = apply { server.start() }

    fun stop() = server.stop(0)

    private fun objects(name: String) = data[name].asJsonArray.map { it.asJsonObject }

    private fun handle(exchange: HttpExchange) {
        val uri = exchange.requestURI
        requests.add(uri.rawPath + (uri.rawQuery?.let { "?$it" } ?: ""))
        val query = uri.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val parts = it.split('=', limit = 2)
            decode(parts[0]) to decode(parts.getOrElse(1) { "" })
        }
        val (status, body) = try {
            if (exchange.requestMethod != "GET") 405 to failure("Method ${exchange.requestMethod} is not allowed")
            else route(uri.path.removePrefix("/v2/").trimEnd('/'), query)
        } catch (e: Exception) {
            500 to failure("Internal error: $e")
        }
        val bytes = gson.toJson(body).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun route(path: String, q: Map<String, String>): Pair<Int, JsonObject> {
        val page = q["p"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val withBreweries = q["withBreweries"].equals("Y", ignoreCase = true)
        val withLocations = q["withLocations"].equals("Y", ignoreCase = true)
        val withGuilds = q["withGuilds"].equals("Y", ignoreCase = true)
        return when {
            path == "beers" && q["order"] == "random" -> {
                val count = (q["randomCount"]?.toIntOrNull() ?: 1).coerceIn(1, 10)
                200 to paged(beers.shuffled(random).take(count), 1) { beerJson(it, withBreweries) }
            }
            path == "beers" -> 200 to paged(beers, page) { beerJson(it, withBreweries) }
            path == "beer/random" -> 200 to single(beerJson(beers.random(random), withBreweries))
            path == "breweries" -> 200 to paged(breweries, page) { breweryJson(it, withLocations, withGuilds) }
            path == "locations" -> 200 to paged(locations, page, ::locationJson)
            path == "search" -> {
                val text = q["q"]?.trim()?.lowercase()
                if (text.isNullOrEmpty()) return 400 to failure("q is required")
                when (q["type"] ?: "beer") {
                    "beer" -> 200 to paged(beers.filter { text in it.str("nameDisplay") }, page) { beerJson(it, withBreweries) }
                    "location" -> 200 to paged(locations.filter {
                        val brewery = breweriesById[it["breweryId"].asString]
                        text in it.str("name") || brewery != null &&
                            (text in brewery.str("name") || text in brewery.str("nameShortDisplay"))
                    }, page, ::locationJson)
                    else -> 400 to failure("type must be beer or location")
                }
            }
            else -> 404 to failure("The endpoint you requested could not be found")
        }
    }

    private fun JsonObject.str(name: String) = this[name]?.asString.orEmpty().lowercase()

    /** A beer with its style, and its breweries (with locations and guilds) when asked for. */
    private fun beerJson(beer: JsonObject, withBreweries: Boolean) = beer.deepCopy().apply {
        val breweryIds = remove("breweryIds").asJsonArray
        styles[this["styleId"].asInt]?.let { add("style", it.deepCopy()) }
        if (withBreweries) {
            add("breweries", JsonArray().apply {
                breweryIds.forEach { id -> breweriesById[id.asString]?.let { add(breweryJson(it, true, true)) } }
            })
        }
    }

    /** A brewery, with its locations (each without the brewery again) and guilds when asked for. */
    private fun breweryJson(brewery: JsonObject, withLocations: Boolean, withGuilds: Boolean) = brewery.deepCopy().apply {
        if (!withGuilds) remove("guilds")
        if (withLocations) {
            add("locations", JsonArray().apply {
                locations.filter { it["breweryId"] == brewery["id"] }.forEach { add(it.deepCopy()) }
            })
        }
    }

    /** A location with its brewery, which carries its locations and guilds. */
    private fun locationJson(location: JsonObject) = location.deepCopy().apply {
        breweriesById[this["breweryId"].asString]?.let { add("brewery", breweryJson(it, true, true)) }
    }

    /** The page of [items] asked for, each item turned into its JSON only when on that page. */
    private fun paged(items: List<JsonObject>, page: Int, toJson: (JsonObject) -> JsonObject) = JsonObject().apply {
        addProperty("currentPage", page)
        addProperty("numberOfPages", (items.size + PAGE_SIZE - 1) / PAGE_SIZE)
        addProperty("totalResults", items.size)
        add("data", JsonArray().apply { items.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE).forEach { add(toJson(it)) } })
        addProperty("message", "Request Successful")
        addProperty("status", "success")
    }

    private fun single(item: JsonObject) = JsonObject().apply {
        add("data", item)
        addProperty("message", "Request Successful")
        addProperty("status", "success")
    }

    private fun failure(message: String) = JsonObject().apply {
        addProperty("errorMessage", message)
        addProperty("message", message)
        addProperty("status", "failure")
    }

    private fun decode(s: String) = URLDecoder.decode(s, Charsets.UTF_8)

    companion object {
        const val PAGE_SIZE = 50
    }
}

/** Serves the stand-in on 127.0.0.1 at the port given (default 8080; 0 picks a free one) until killed. */
fun main(args: Array<String>) {
    val server = BreweryDbServer(args.firstOrNull()?.toInt() ?: 8080).start()
    Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
    println("BreweryDB stand-in listening at ${server.baseUrl}")
}
