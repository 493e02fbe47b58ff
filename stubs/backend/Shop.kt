/*
 * Part of the stand-in for the shop's server: its state in memory (seeded from backend/seed.json) and
 * the rules of every endpoint. Replies are computed from the request, its headers and this state.
 */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.TimeZone
import java.util.UUID

internal class Shop(seedText: String) {

    private class Client(val id: Int, val phone: String, var name: String, var birthday: String?,
                         val referralCode: String, val bonuses: MutableList<JsonObject> = mutableListOf())

    private class Session(val clientId: Int, val device: String, val zone: String)

    /** A sign-in waiting for its SMS code, with what the client gave before it. */
    private class PendingSignIn(val code: String, val name: String?, val birthday: String?, val referralCode: String?)

    private class Order(val id: String, val owner: String, val clientId: Int?, val created: Long, val preOrder: Long?,
                        val pickup: Boolean, val json: JsonObject, val bonusesPaid: Double, val accrual: Double) {
        /** An online order is settled when its payment page ends, paid or canceled; the history shows settled orders. */
        var settled = true
        var canceled = false
    }

    private class Transaction(val id: Int, val order: Order, val payment: JsonObject)

    private class Review(val id: String, val branchId: Int, val clientId: Int?, val orderId: String?,
                         val json: JsonObject, val created: Long, var moderated: Boolean)

    private val seed = JsonParser.parseString(seedText).asJsonObject
    private val random = Random()

    private val clients = mutableListOf<Client>()
    private val sessions = mutableMapOf<String, Session>()
    private val captchas = mutableMapOf<String, String>()
    private val pendingSignIns = mutableMapOf<String, PendingSignIn>()
    private val smsCodes = mutableMapOf<String, String>()
    private val addresses = mutableMapOf<Int, MutableList<JsonObject>>()
    private val orders = mutableListOf<Order>()
    private val transactions = mutableMapOf<Int, Transaction>()
    private val reviews = mutableListOf<Review>()
    private val favourites = mutableMapOf<String, MutableList<Int>>()
    private val registrations = mutableMapOf<String, JsonObject>()
    private val images = mutableMapOf<String, Pair<String, ByteArray>>()

    private var nextClientId = 1
    private var nextAddressId = 1
    private var nextOrderNumber = seed.int("first_order_number") ?: 1
    private var nextTransactionId = 1
    private var nextReviewId = 1
    private var nextBonusId = 1

    init {
        val now = System.currentTimeMillis()
        seed.objects("clients").forEach { c ->
            val client = Client(c.int("id")!!, digits(c.str("phone")!!), c.str("name")!!, c.str("date_of_birth"),
                    c.str("referral_code")!!)
            clients.add(client)
            nextClientId = maxOf(nextClientId, client.id + 1)
            c.objects("bonuses").forEach {
                addBonus(client, it.str("type")!!, it.dbl("sum")!!, now - (it.int("days_ago") ?: 0) * DAY, it.str("title"))
            }
            c.objects("addresses").forEach { saveAddress(client, it.deepCopy()) }
            c.objects("orders").forEach {
                placeOrder(it.str("zone")!!, it.int("branch_id")!!, client, "client:${client.id}", it.getAsJsonObject("body"),
                        online = false, now = now - (it.int("days_ago") ?: 0) * DAY)
            }
        }
        seed.objects("reviews").forEach {
            val review = it.deepCopy()
            val branchId = review.remove("branch_id").asInt
            review.addProperty("id", "r${nextReviewId++}")
            review.addProperty("date", format(now - (review.remove("days_ago")?.asInt ?: 0) * DAY))
            reviews.add(Review(review.str("id")!!, branchId, null, null, review, now, true))
        }
    }

    fun smsCodeFor(phone: String): String? = synchronized(this) { smsCodes[digits(phone)] }

    fun captchaFor(device: String): String? = synchronized(this) { captchas[device] }

    fun moderateAll() = synchronized(this) { reviews.forEach { it.moderated = true } }

    @Synchronized
    fun handle(call: Call): Reply = try {
        route(call)
    } catch (e: ShopError) {
        Reply.Error(e.code, e.message ?: e.code)
    }

    private fun route(call: Call): Reply {
        val action = call.param("action")
        val post = call.method == "POST"
        return when (call.endpoint) {
            "firm/locations" -> data(locations(call))
            "firm/branch" -> data(branchData(call))
            "firm/about" -> data(about(call))
            "firm/special_offers" -> data(specialOffers(call))
            "firm/pickup_addresses" -> data(branch(call).first.arr("pickup_addresses"))
            "firm/notifications" -> data(notifications(call))
            "firm/feedback" -> when (action) {
                null -> data(reviewsPage(call))
                "new" -> data(newReview(call))
                "orders" -> data(ordersToReview(call))
                else -> unknownAction(action)
            }
            "firm/order" -> data(sendOrder(call, online = false).first.id)
            "payment" -> data(obj("transaction_id" to sendOrder(call, online = true).second!!.id))
            "payments" -> paymentPage(call)
            "payments/success", "payments/fail" -> page(if (call.endpoint.endsWith("success")) "Payment completed" else "Payment failed", "")
            "client" -> when (val clientAction = if (post) action ?: call.json().str("action") else action) {
                "info" -> data(clientJson(client(call)))
                "bonuses" -> data(bonuses(call))
                "sign_in" -> data(signIn(call))
                "update" -> data(updateClient(call))
                "sign_out" -> data(signOut(call))
                else -> unknownAction(clientAction)
            }
            "client/addresses" -> data(clientAddresses(call))
            "client/address" -> data(if (action == "delete") deleteAddress(call) else postAddress(call))
            "client/history_orders" -> data(history(call))
            "client/favorite_items" -> data(if (post) updateFavourites(call) else element(favouritesOf(call)))
            "application" -> when (action) {
                "translate" -> data(translations(call))
                "settings" -> data(seed.getAsJsonObject("app_settings"))
                "registration" -> data(register(call))
                "unregistration" -> data(element(call.device?.let { registrations.remove(it) } != null))
                "version" -> data(version(call))
                else -> unknownAction(action)
            }
            "captcha" -> captcha(call)
            else -> if (call.endpoint.startsWith("images/")) image(call.endpoint.removePrefix("images/"))
            else Reply.Raw(404, "text/plain", "Not found".toByteArray())
        }
    }

    private fun data(value: Any?) = Reply.Data(element(value))

    private fun unknownAction(action: String?): Nothing = throw ShopError("action", "Unknown action: $action")

    // ---- locations and the branch's data

    private fun locations(call: Call): JsonArray {
        val chain = call.chain
        val chainKnown = cities().any { it.second.int("chain_id") == chain }
        val countries = JsonArray()
        seed.objects("countries").forEach { country ->
            val copy = country.deepCopy()
            val cities = JsonArray()
            country.objects("city_list").filter { !chainKnown || it.int("chain_id") == chain }.forEach { cities.add(it) }
            copy.add("city_list", cities)
            if (cities.size() > 0) countries.add(copy)
        }
        return countries
    }

    private fun cities(zone: String? = null): List<Pair<JsonObject, JsonObject>> =
            seed.objects("countries").filter { zone == null || it.str("zone") == zone }
                    .flatMap { country -> country.objects("city_list").map { country to it } }

    /** The city of the request's branch header in the request's zone, with the branch's data. */
    private fun branch(call: Call): Pair<JsonObject, JsonObject> {
        val id = call.branch ?: throw ShopError("branch", "Choose your city first")
        return branchById(call.zone, id)
    }

    private fun branchById(zone: String, id: Int): Pair<JsonObject, JsonObject> {
        val city = cities(zone).map { it.second }.firstOrNull { it.int("branch_id") == id }
                ?: throw ShopError("branch", "This city is not served here, choose your city again")
        return city to seed.getAsJsonObject("branches").getAsJsonObject(id.toString())
    }

    /** The city and district of a district id in the zone. */
    private fun district(zone: String, id: Int?): Pair<JsonObject, JsonObject> {
        cities(zone).forEach { (_, city) ->
            city.objects("districts").firstOrNull { it.int("id") == id }?.let { return city to it }
        }
        throw ShopError("district", "This district is not served here, choose your district again")
    }

    private fun branchData(call: Call): JsonObject {
        val (city, _) = district(call.zone, call.param("district_id")?.toIntOrNull())
        val branch = branchById(call.zone, city.int("branch_id")!!).second
        val groups = branch.objects("modifiers_groups")
        val items = JsonArray()
        // Each parameter carries copies of its modifier groups, as the modifier screen reads them.
        branch.objects("items").forEach { food ->
            val copy = food.deepCopy()
            copy.objects("parameters").forEach { parameter ->
                val ids = parameter.arr("modifiers_groups_id").map { it.asInt }
                parameter.add("category_modifiers", element(groups.filter { it.int("id") in ids }.map { it.deepCopy() }))
            }
            items.add(copy)
        }
        return obj("regional_settings" to branch.getAsJsonObject("regional_settings"),
                "categories" to branch.arr("categories"),
                "items" to items,
                "modifiers_groups" to branch.arr("modifiers_groups"),
                "labels" to branch.arr("labels"))
    }

    private fun about(call: Call): JsonObject {
        val (city, _) = district(call.zone, call.param("district_id")?.toIntOrNull())
        return branchById(call.zone, city.int("branch_id")!!).second.getAsJsonObject("about")
    }

    /** The offers whose period holds today. */
    private fun specialOffers(call: Call): List<JsonObject> {
        val now = System.currentTimeMillis()
        return branch(call).second.objects("special_offers").filter {
            (it.str("date_start")?.let(::parse) ?: 0L) <= now && now <= (it.str("date_end")?.let(::parse) ?: Long.MAX_VALUE)
        }
    }

    private fun notifications(call: Call): List<JsonObject> {
        val list = branch(call).second.objects("notifications").sortedByDescending { parse(it.str("date")!!) }
        return page(list, call) { listOf(it.str("id")) }
    }

    // ---- paging by limit and last_receive_id

    /** The items after the one whose key is last_receive_id (from the start without it), at most limit. */
    private fun <T> page(list: List<T>, call: Call, keys: (T) -> List<String?>): List<T> {
        val limit = call.param("limit")?.toIntOrNull()?.takeIf { it > 0 } ?: list.size
        val last = call.param("last_receive_id") ?: return list.take(limit)
        val index = list.indexOfFirst { last in keys(it) }
        return if (index < 0) emptyList() else list.drop(index + 1).take(limit)
    }

    // ---- sign-in, the client and the session

    private fun digits(phone: String) = phone.filter { it.isDigit() }

    /** The client of the request's session; without one, null, or an error when required. */
    private fun sessionClient(call: Call, required: Boolean): Client? {
        val id = call.session ?: if (required) throw ShopError("session_not_found", "Sign in first") else return null
        val session = sessions[id]?.takeIf { it.zone == call.zone }
                ?: throw ShopError("session_not_found", "Your session has ended, sign in again")
        if (session.device != call.device) throw ShopError("session", "This session belongs to another device")
        return clients.first { it.id == session.clientId }
    }

    private fun client(call: Call): Client = sessionClient(call, true)!!

    /** Orders and favourites of a signed-in client are theirs; otherwise the device's. */
    private fun owner(call: Call): String =
            sessionClient(call, false)?.let { "client:${it.id}" } ?: "device:${call.device ?: ""}"

    private fun clientJson(client: Client) = obj("id" to client.id, "name" to client.name, "phone" to "+" + client.phone,
            "date_of_birth" to client.birthday, "bonuses" to balance(client), "referral_code" to client.referralCode)

    private fun captcha(call: Call): Reply {
        val device = call.param("device") ?: call.device ?: throw ShopError("device", "No device")
        val text = (1..4).map { random.nextInt(10) }.joinToString("")
        captchas[device] = text
        return Reply.Raw(200, "image/png", Pictures.captcha(text, random))
    }

    /**
     * Phone and captcha: a known client (or a new one with a name) gets an SMS code; with the code,
     * a session. The captcha stays valid until the sign-in succeeds.
     */
    private fun signIn(call: Call): JsonObject {
        val body = call.json()
        val device = call.device ?: throw ShopError("device", "No device")
        call.session?.let { id -> sessions[id]?.let { if (it.device != device) throw ShopError("session", "This session belongs to another device") } }
        val phone = digits(body.str("phone") ?: "")
        if (phone.length < 10) throw ShopError("phone", "Enter your phone number")
        val captcha = captchas[device]
        if (captcha == null || captcha != body.str("captcha")?.trim()) {
            captchas.remove(device)
            throw ShopError("captcha", "The code from the picture is wrong")
        }
        var client = clients.firstOrNull { it.phone == phone }
        val referral = body.str("referral_code")
        if (referral != null) {
            if (client != null) throw ShopError("referral_code_registration", "A referral code is for new clients only")
            if (clients.none { it.referralCode.equals(referral, true) }) throw ShopError("referral_code_not_found", "There is no such referral code")
        }
        val smsCode = body.str("sms_code")
        if (smsCode == null) {
            if (client == null && body.str("name").isNullOrBlank()) throw ShopError("client_fields", "You are new here: tell us your name")
            val code = (1..6).map { random.nextInt(10) }.joinToString("")
            pendingSignIns[phone] = PendingSignIn(code, body.str("name"), body.str("date_of_birth"), referral)
            smsCodes[phone] = code
            println("[shop] SMS to +$phone: your code is $code")
            return obj("is_sms_send" to true, "is_success" to false, "session_id" to null)
        }
        val pending = pendingSignIns[phone] ?: throw ShopError("sms_code", "Ask for a new code")
        if (pending.code != smsCode.trim()) throw ShopError("sms_code", "The code is wrong")
        if (client == null) client = register(phone, pending.name ?: body.str("name")!!, pending.birthday ?: body.str("date_of_birth"),
                pending.referralCode ?: referral)
        pendingSignIns.remove(phone)
        captchas.remove(device)
        val session = UUID.randomUUID().toString()
        sessions[session] = Session(client.id, device, call.zone)
        return obj("is_sms_send" to false, "is_success" to true, "session_id" to session)
    }

    private fun register(phone: String, name: String, birthday: String?, referral: String?): Client {
        val letters = (1..4).map { 'A' + random.nextInt(26) }.joinToString("")
        val client = Client(nextClientId++, phone, name, birthday?.takeIf { it.isNotBlank() }, "$letters${1000 + random.nextInt(9000)}")
        clients.add(client)
        val rules = seed.getAsJsonObject("bonus_rules")
        val now = System.currentTimeMillis()
        addBonus(client, "REGISTRATION", rules.dbl("registration")!!, now, null)
        referral?.let { code ->
            addBonus(client, "REFERRAL_CODE", rules.dbl("referral_code")!!, now, null)
            addBonus(clients.first { it.referralCode.equals(code, true) }, "INVITATION", rules.dbl("invitation")!!, now, null)
        }
        return client
    }

    /** Name and birthday; a birthday once given can't be changed (its bonus is paid once a year). */
    private fun updateClient(call: Call): JsonObject {
        val client = client(call)
        val body = call.json()
        val name = body.str("name")?.trim()
        if (name.isNullOrEmpty()) throw ShopError("client_fields", "Enter your name")
        val birthday = body.str("date_of_birth")?.takeIf { it.isNotBlank() }
        if (birthday != null && client.birthday != null && birthday != client.birthday) {
            throw ShopError("update_birthday", "Your birthday can't be changed")
        }
        client.name = name
        if (birthday != null) client.birthday = birthday
        return clientJson(client)
    }

    private fun signOut(call: Call): JsonObject {
        val client = client(call)
        sessions.remove(call.session)
        return clientJson(client)
    }

    // ---- bonuses

    private fun addBonus(client: Client, type: String, sum: Double, date: Long, title: String?) {
        val days = seed.getAsJsonObject("bonus_rules").int("expiration_days")!!
        client.bonuses.add(obj("id" to "b${nextBonusId++}", "type" to type,
                "title" to (title ?: type.lowercase().replace('_', ' ').replaceFirstChar { it.uppercase() }), "sum" to sum,
                "date" to format(date), "expiration_date" to if (sum > 0) format(date + days * DAY) else null))
    }

    /** The sum of the reports not yet expired. */
    private fun balance(client: Client): Double {
        val now = System.currentTimeMillis()
        return client.bonuses.filter { it.str("expiration_date")?.let { date -> parse(date) > now } ?: true }
                .sumOf { it.dbl("sum")!! }.coerceAtLeast(0.0)
    }

    private fun bonuses(call: Call): JsonObject {
        val client = client(call)
        val reports = client.bonuses.sortedByDescending { parse(it.str("date")!!) }
        return obj("bonuses" to balance(client), "reports" to page(reports, call) { listOf(it.str("id"), it.str("date")) })
    }

    // ---- addresses

    private fun clientAddresses(call: Call): List<JsonObject> {
        val client = client(call)
        val city = call.param("city_id")?.toIntOrNull() ?: 0
        return (addresses[client.id] ?: mutableListOf()).filter { address ->
            city == 0 || cities(call.zone).any { (_, c) -> c.int("id") == city && c.objects("districts").any { it.int("id") == address.int("district_id") } }
        }
    }

    /** Saves a new address (id 0) or changes one of the client's; the branch's required address fields must be filled. */
    private fun postAddress(call: Call): JsonObject {
        val client = client(call)
        val address = call.json()
        val (city, _) = district(call.zone, address.int("district_id"))
        // The name is made from street and house again, so an edited address isn't listed by its old one.
        address.remove("name")
        val fields = branchById(call.zone, city.int("branch_id")!!).second.getAsJsonObject("regional_settings").objects("fields")
        val missing = fields.filter { it.str("group") == "ADDRESS" && it.bool("required") && address.str(it.str("name")!!.lowercase()).isNullOrBlank() }
        if (missing.isNotEmpty()) throw ShopError("address_fields", "Fill in: " + missing.joinToString { it.str("name")!!.lowercase().replace('_', ' ') })
        return saveAddress(client, address)
    }

    private fun saveAddress(client: Client, address: JsonObject): JsonObject {
        val list = addresses.getOrPut(client.id) { mutableListOf() }
        val id = address.int("id") ?: 0
        if (address.str("name").isNullOrBlank()) address.addProperty("name", listOfNotNull(address.str("street"), address.str("home")).joinToString(", "))
        if (id > 0) {
            val index = list.indexOfFirst { it.int("id") == id }
            if (index < 0) throw ShopError("address", "There is no such address")
            list[index] = address
        } else {
            address.addProperty("id", nextAddressId++)
            list.add(address)
        }
        return address
    }

    private fun deleteAddress(call: Call): JsonObject {
        val list = addresses[client(call).id] ?: mutableListOf()
        val id = call.param("address_id")?.toIntOrNull()
        val address = list.firstOrNull { it.int("id") == id } ?: throw ShopError("address", "There is no such address")
        list.remove(address)
        return address
    }

    // ---- orders and web payment

    private fun sendOrder(call: Call, online: Boolean): Pair<Order, Transaction?> {
        val body = call.json()
        val client = sessionClient(call, false)
        val branchId = call.branch ?: body.int("branch_id") ?: throw ShopError("branch", "Choose your city first")
        val order = placeOrder(call.zone, branchId, client, owner(call), body, online, System.currentTimeMillis())
        if (!online) return order to null
        val transaction = Transaction(nextTransactionId++, order, order.json.getAsJsonObject("payment"))
        transactions[transaction.id] = transaction
        return order to transaction
    }

    /**
     * Checks and keeps an order: its items priced from the branch's menu, the required checkout
     * fields, the payment, the working hours (or a pre-order time) and the bonuses paid.
     */
    private fun placeOrder(zone: String, branchId: Int, client: Client?, owner: String, body: JsonObject, online: Boolean,
                           now: Long): Order {
        val (city, branch) = branchById(zone, branchId)
        val settings = branch.getAsJsonObject("regional_settings")
        if (settings.getAsJsonObject("info")?.bool("is_block_app") == true) throw ShopError("shop_closed", "The shop takes no orders now")
        val timeZone = TimeZone.getTimeZone(city.str("time_zone") ?: "UTC")

        val pickupId = body.int("pickup_address_id")?.takeIf { it > 0 }
        val pickup = pickupId?.let { id ->
            city.objects("pickup_addresses").firstOrNull { it.int("id") == id } ?: throw ShopError("pickup", "There is no such pickup point")
        }
        val district = city.objects("districts").firstOrNull { it.int("id") == body.int("district_id") }
        if (pickup == null && district == null) throw ShopError("district", "Choose your district")

        val payment = settings.objects("payments").firstOrNull { it.int("id") == body.int("payment_id") }
                ?: throw ShopError("payment", "Choose how to pay")
        if ((payment.str("type") == "ONLINE") != online) throw ShopError("payment", "This payment can't be used here")

        val values = body.getAsJsonObject("fields") ?: JsonObject()
        val value = { name: String -> (values.str(name) ?: body.str(name.lowercase()))?.takeIf { it.isNotBlank() } }
        val missing = settings.objects("fields").filter { field ->
            val group = field.str("group")
            field.bool("required") && value(field.str("name")!!) == null &&
                    !(pickup != null && (group == "ADDRESS" || group == "RECIPIENT")) &&
                    !(field.str("name") == "CHANGE" && !payment.bool("is_cash"))
        }
        if (missing.isNotEmpty()) throw ShopError("order_fields", "Fill in: " + missing.joinToString { it.str("name")!!.lowercase().replace('_', ' ') })

        val items = body.arr("items").map { price(branch, it.asJsonObject) }
        if (items.isEmpty()) throw ShopError("basket", "The basket is empty")
        val sum = items.sumOf { it.first.dbl("cost")!! * it.first.int("count")!! }

        val delivery = district?.getAsJsonObject("delivery_info")
        val bonusesPaid = body.dbl("bonuses") ?: 0.0
        if (bonusesPaid > 0) {
            if (client == null) throw ShopError("bonuses", "Sign in to pay with bonuses")
            if (bonusesPaid > balance(client) + 0.001) throw ShopError("bonuses", "You don't have that many bonuses")
            if (bonusesPaid > items.filter { it.second.getAsJsonObject("bonuses")?.bool("withdraw", true) != false }
                            .sumOf { it.first.dbl("cost")!! * it.first.int("count")!! } + 0.001) {
                throw ShopError("bonuses", "Bonuses can't pay for these items")
            }
        }
        val minSum = delivery?.dbl(if (pickup != null) "min_sum_pickup" else "min_sum") ?: 0.0
        val bonusesCount = settings.getAsJsonObject("bonuses")?.bool("minimum_sum") == true
        val minSumBase = items.filter { it.second.getAsJsonObject("cart_settings")?.bool("minimum_sum", true) != false }
                .sumOf { it.first.dbl("cost")!! * it.first.int("count")!! } - (if (bonusesCount) 0.0 else bonusesPaid)
        if (minSumBase + 0.001 < minSum) throw ShopError("min_sum", "The order is below the minimum sum of $minSum")
        val deliveryCost = if (pickup != null || delivery == null || (delivery.dbl("free_delivery_sum")?.let { sum >= it } == true)) 0.0
        else delivery.dbl("cost_delivery") ?: 0.0

        val preOrder = body.get("pre_order_time")?.takeIf { !it.isJsonNull }?.let {
            if (it.asJsonPrimitive.isNumber) it.asLong * 1000 else parse(it.asString)
        }
        checkTime(settings, district.takeIf { pickup == null }, pickup, preOrder, now, timeZone)

        val number = nextOrderNumber++
        val json = obj("id" to number.toString(), "number" to number.toString(), "date" to format(now),
                "date_pre_order" to preOrder?.let { format(it) }, "status" to "new",
                "pickup_address" to pickup, "district_name" to district?.takeIf { pickup == null }?.str("name"),
                "payment" to payment,
                "cart_order" to obj("items" to items.map { it.first }, "sum" to sum + deliveryCost - bonusesPaid,
                        "delivery_cost" to deliveryCost, "bonuses" to bonusesPaid))
        ORDER_FIELDS.forEach { (field, member) -> value(field)?.let { json.addProperty(member, it) } }
        if (json.str("phone") == null && client != null) json.addProperty("phone", "+" + client.phone)
        if (json.str("name") == null && client != null) json.addProperty("name", client.name)

        val accrualBase = items.filter { it.second.getAsJsonObject("bonuses")?.bool("accrual", true) != false }
                .sumOf { it.first.dbl("cost")!! * it.first.int("count")!! } - bonusesPaid
        val accrual = if (client != null && settings.getAsJsonObject("bonuses")?.bool("enable") == true)
            Math.floor(accrualBase.coerceAtLeast(0.0) * seed.getAsJsonObject("bonus_rules").dbl("items_percent")!! / 100) else 0.0
        val order = Order(number.toString(), owner, client?.id, now, preOrder, pickup != null, json, bonusesPaid, accrual)
        orders.add(order)
        if (online) order.settled = false else settle(order, client)
        return order
    }

    /** The bonuses of a paid order: those it was paid with go, those it earns come. */
    private fun settle(order: Order, client: Client?) {
        client ?: return
        if (order.bonusesPaid > 0) addBonus(client, "ITEMS", -order.bonusesPaid, order.created, "Order ${order.id}")
        if (order.accrual > 0) addBonus(client, "ITEMS", order.accrual, order.created, "Order ${order.id}")
    }

    /** One ordered parameter of a food with its modifiers, priced; and the food it belongs to. */
    private fun price(branch: JsonObject, item: JsonObject): Pair<JsonObject, JsonObject> {
        val id = item.int("id") ?: item.int("parameter_id")
        val count = item.int("count") ?: 1
        if (count < 1) throw ShopError("basket", "Wrong count in the basket")
        for (food in branch.objects("items")) {
            val parameter = food.objects("parameters").firstOrNull { it.int("parameter_id") == id } ?: continue
            val groups = branch.objects("modifiers_groups").filter { group ->
                parameter.arr("modifiers_groups_id").any { it.asInt == group.int("id") }
            }
            val chosen = item.arr("modifiers").map { it.asJsonObject }.filter { (it.int("count") ?: 1) > 0 }
            val modifiers = chosen.map { wanted ->
                val group = groups.firstOrNull { g -> g.objects("modifiers").any { it.int("id") == wanted.int("id") } }
                        ?: throw ShopError("modifiers", "${food.str("name")} has no such addition")
                val modifier = group.objects("modifiers").first { it.int("id") == wanted.int("id") }
                val modifierCount = wanted.int("count") ?: 1
                if (group.str("select_type")!!.endsWith("_ONE") && modifierCount > 1) {
                    throw ShopError("modifiers", "${modifier.str("name")} can be added once only")
                }
                Triple(group, modifier, modifierCount)
            }
            groups.forEach { group ->
                val inGroup = modifiers.filter { it.first === group }
                if (group.str("select_type")!!.startsWith("ONE_") && inGroup.size > 1) {
                    throw ShopError("modifiers", "Choose one of ${group.str("name")}")
                }
                if (group.bool("required") && inGroup.isEmpty()) throw ShopError("modifiers", "Choose ${group.str("name")}")
            }
            val cost = parameter.dbl("cost")!! + modifiers.sumOf { it.second.dbl("cost")!! * it.third }
            return obj("id" to id, "name" to listOfNotNull(food.str("name"), parameter.str("name")).joinToString(" "),
                    "image" to food.str("image"), "count" to count, "cost" to cost,
                    "modifiers" to modifiers.map { obj("id" to it.second.int("id"), "name" to it.second.str("name"),
                            "cost" to it.second.dbl("cost"), "count" to it.third) }) to food
        }
        throw ShopError("basket", "An item of the basket is no longer on the menu")
    }

    /** Now within the working hours, or a pre-order time the settings allow and the hours cover. */
    private fun checkTime(settings: JsonObject, district: JsonObject?, pickup: JsonObject?, preOrder: Long?, now: Long, timeZone: TimeZone) {
        val hours = (pickup ?: district)?.getAsJsonObject("work_time")
        val preOrderSettings = settings.getAsJsonObject("pre_order_settings") ?: JsonObject()
        if (preOrder == null) {
            if (preOrderSettings.bool("enable") && preOrderSettings.bool("always")) throw ShopError("pre_order", "Choose a time for your order")
            if (hours != null && !isOpen(hours, now, timeZone)) throw ShopError("shop_closed", "We are closed now, choose a time for your order")
            return
        }
        if (pickup == null && !preOrderSettings.bool("enable")) throw ShopError("pre_order", "Orders for a time are not taken")
        val minimum = preOrderSettings.int(if (pickup != null) "minimum_time_pickup" else "minimum_time") ?: 0
        val days = (preOrderSettings.int(if (pickup != null) "maximum_days_pickup" else "maximum_days") ?: 0).takeIf { it > 0 } ?: 7
        if (preOrder < now + (minimum - 5) * MINUTE) throw ShopError("pre_order", "This time is too soon")
        if (preOrder > now + days * DAY + DAY) throw ShopError("pre_order", "This time is too far ahead")
        val cooking = if (pickup == null) (district?.getAsJsonObject("delivery_info")?.int("time_delivery") ?: 0) * MINUTE else 0L
        if (hours != null && !isOpen(hours, preOrder - cooking, timeZone)) throw ShopError("pre_order", "We are closed at this time")
    }

    /** A week {"monday": ["10:00-22:00"], ...}: whether a period holds the time (one may pass midnight). */
    private fun isOpen(week: JsonObject, time: Long, timeZone: TimeZone): Boolean {
        val calendar = Calendar.getInstance(timeZone).apply { timeInMillis = time }
        val day = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7
        val minutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
        fun periods(index: Int) = week.arr(WEEK[index]).map { period ->
            val (begin, end) = period.asString.split("-").map { it.trim().split(":").let { (h, m) -> h.toInt() * 60 + m.toInt() } }
            begin to if (end < begin) end + 24 * 60 else end
        }
        return periods(day).any { minutes >= it.first && minutes < it.second } ||
                periods((day + 6) % 7).any { minutes + 24 * 60 < it.second }
    }

    /** The status from the time passed since the order (for a pre-order, counted back from its time). */
    private fun status(order: Order, now: Long): String {
        if (order.canceled) return "canceled"
        val steps = seed.objects("order_statuses").filter { !(order.pickup && it.str("status") == "delivery") }
        val done = steps.last().int("minutes")!! * MINUTE
        val shift = order.preOrder?.let { (it - order.created - done).coerceAtLeast(0) } ?: 0L
        return steps.last { step -> order.created + step.int("minutes")!! * MINUTE + (if (step.int("minutes")!! > 1) shift else 0) <= now }
                .str("status")!!
    }

    private fun orderJson(order: Order): JsonObject =
            order.json.deepCopy().apply { addProperty("status", status(order, System.currentTimeMillis())) }

    private fun history(call: Call): List<JsonObject> {
        val owner = owner(call)
        val list = orders.filter { it.owner == owner && it.settled }.sortedByDescending { it.created }
        return page(list, call) { listOf(it.id) }.map { orderJson(it) }
    }

    private fun paymentPage(call: Call): Reply {
        val id = call.param("transaction_id")?.toIntOrNull()
        val transaction = transactions[id] ?: return page("Payment", "There is no such payment.")
        val order = transaction.order
        val urlBack = transaction.payment.getAsJsonObject("url_back")
        when (call.param("result")) {
            "success" -> if (!order.settled) {
                order.settled = true
                settle(order, clients.firstOrNull { it.id == order.clientId })
            }
            "fail" -> if (!order.settled) {
                order.settled = true
                order.canceled = true
            }
        }
        if (order.settled) return Reply.Redirect(urlBack.str(if (order.canceled) "fail" else "success")!!)
        val sum = order.json.getAsJsonObject("cart_order").dbl("sum")
        return page("Payment", "<p>Order ${order.id}: $sum</p>" +
                "<p><a id=\"pay\" href=\"${call.base}payments/?transaction_id=$id&result=success\">Pay</a></p>" +
                "<p><a id=\"cancel\" href=\"${call.base}payments/?transaction_id=$id&result=fail\">Cancel</a></p>")
    }

    private fun page(title: String, body: String) = Reply.Raw(200, "text/html; charset=UTF-8",
            "<html><head><title>$title</title></head><body><h1>$title</h1>$body</body></html>".toByteArray())

    // ---- reviews

    private fun reviewsPage(call: Call): List<JsonObject> {
        val branchId = branch(call).first.int("branch_id")
        val now = System.currentTimeMillis()
        val delay = seed.int("moderation_minutes")!! * MINUTE
        reviews.filter { !it.moderated && it.created + delay <= now }.forEach { it.moderated = true }
        val list = if (call.param("type") == "FEEDBACK_USER") {
            val client = client(call)
            reviews.filter { it.clientId == client.id }
        } else {
            reviews.filter { it.branchId == branchId && it.moderated }
        }
        return page(list.sortedByDescending { parse(it.json.str("date")!!) }, call) { listOf(it.id) }.map { it.json }
    }

    private fun ordersToReview(call: Call): List<JsonObject> {
        val client = client(call)
        val now = System.currentTimeMillis()
        return orders.filter { order -> order.clientId == client.id && order.settled && status(order, now) == "done" && reviews.none { it.orderId == order.id } }
                .sortedByDescending { it.created }
                .map { obj("order_id" to it.id, "date" to it.json.str("date")) }
    }

    /** A review of one of the client's done orders, shown in the list once moderated. */
    private fun newReview(call: Call): Boolean {
        val client = client(call)
        val text = call.param("text")?.trim()
        if (text.isNullOrEmpty()) throw ShopError("text", "Write your review")
        val type = call.param("status")
        if (type !in listOf("POSITIVE", "NEUTRAL", "NEGATIVE")) throw ShopError("status", "Rate your order")
        val orderId = call.param("order_id")
        if (ordersToReview(call).none { it.str("order_id") == orderId }) throw ShopError("order", "This order can't be reviewed")
        val branchId = call.branch ?: throw ShopError("branch", "Choose your city first")
        val id = "r${nextReviewId++}"
        val image = if (call.contentType.startsWith("multipart/")) multipartFile(call)?.let { (type, bytes) ->
            val imageType = if (type.contains("*")) "image/jpeg" else type
            val name = "review_$id." + imageType.substringAfter("/").substringBefore(";")
            images[name] = imageType to bytes
            "@/images/$name"
        } else null
        reviews.add(Review(id, branchId, client.id, orderId, obj("id" to id, "name" to client.name, "text" to text, "type" to type,
                "date" to format(System.currentTimeMillis()), "image" to image, "answer" to null), System.currentTimeMillis(), false))
        return true
    }

    /** The first file part of a multipart body: its content type and bytes. */
    private fun multipartFile(call: Call): Pair<String, ByteArray>? {
        val boundary = ("--" + call.contentType.substringAfter("boundary=").trim('"')).toByteArray()
        val body = call.body
        var start = indexOf(body, boundary, 0)
        while (start >= 0) {
            val headersEnd = indexOf(body, "\r\n\r\n".toByteArray(), start)
            if (headersEnd < 0) return null
            val headers = String(body, start, headersEnd - start, Charsets.UTF_8)
            val next = indexOf(body, boundary, headersEnd)
            if (next < 0) return null
            if (headers.contains("filename=")) {
                val type = headers.lines().firstOrNull { it.startsWith("Content-Type:", true) }?.substringAfter(":")?.trim() ?: "image/jpeg"
                return type to body.copyOfRange(headersEnd + 4, next - 2)
            }
            start = next
        }
        return null
    }

    private fun indexOf(data: ByteArray, part: ByteArray, from: Int): Int {
        outer@ for (i in from..data.size - part.size) {
            for (j in part.indices) if (data[i + j] != part[j]) continue@outer
            return i
        }
        return -1
    }

    private fun image(name: String): Reply {
        val (type, bytes) = images[name] ?: ("image/png" to Pictures.placeholder(name.substringBeforeLast(".").replace('_', ' ')))
        return Reply.Raw(200, type, bytes)
    }

    // ---- favourites, application

    private fun favouritesOf(call: Call): MutableList<Int> = favourites.getOrPut(owner(call)) { mutableListOf() }

    private fun updateFavourites(call: Call): List<Int> {
        val ids = call.json().arr("items").map { it.asInt }
        val known = seed.getAsJsonObject("branches").entrySet().flatMap { it.value.asJsonObject.objects("items") }.map { it.int("id") }
        if (!known.containsAll(ids)) throw ShopError("favorite", "There is no such item")
        val list = favouritesOf(call)
        list.clear()
        list.addAll(ids.distinct())
        return list
    }

    private fun translations(call: Call): JsonElement {
        val all = seed.getAsJsonObject("translations")
        if (call.param("file_id") != all.str("file_id")) throw ShopError("file", "There is no such translation file")
        val languages = all.getAsJsonObject("languages")
        return languages.getAsJsonObject(call.language) ?: languages.getAsJsonObject("en")
    }

    /** The device's push token, with the client, location and language it gets pushes for. */
    private fun register(call: Call): Boolean {
        val client = sessionClient(call, false)
        val device = call.device ?: throw ShopError("device", "No device")
        registrations[device] = obj("token" to (call.param("token") ?: call.pushToken), "client_id" to client?.id,
                "zone" to call.zone, "chain" to call.chain, "branch" to call.branch, "language" to call.language,
                "platform" to call.header("platform"))
        return true
    }

    /** An update is offered when a newer version exists for the device's OS, and forced below the lowest supported one. */
    private fun version(call: Call): JsonObject {
        val versions = seed.getAsJsonObject("app_version")
        val app = call.param("current_version_app")?.toLongOrNull() ?: 0L
        val os = call.param("current_version_os")?.toIntOrNull() ?: 0
        val force = app < versions.get("minimum").asLong
        val update = force || (app < versions.get("latest").asLong && os >= versions.int("latest_minimum_os")!!)
        return obj("is_need_update" to update, "is_force" to force,
                "message" to if (force) versions.str("message_force") else if (update) versions.str("message_update") else null)
    }

    private fun format(time: Long) = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(time))

    private fun parse(date: String) = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date)!!.time

    companion object {
        private const val MINUTE = 60_000L
        private const val DAY = 24 * 60 * MINUTE
        private val WEEK = listOf("monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday")

        /** Checkout fields (TextDataModelName names) and the order's members that keep them. */
        private val ORDER_FIELDS = listOf("SENDER_NAME" to "name", "SENDER_PHONE" to "phone",
                "RECIPIENT_NAME" to "recipient_name", "RECIPIENT_PHONE" to "recipient_phone", "STREET" to "street",
                "HOME" to "home", "HOUSING" to "housing", "ENTRANCE" to "entrance", "ENTRANCE_CODE" to "entrance_code",
                "FLOOR" to "floor", "APARTMENT" to "apartment", "ZIP_CODE" to "zip_code", "CHANGE" to "change",
                "PERSONS" to "persons", "COMMENT" to "comment", "POSTCARD" to "postcard")
    }
}

private fun JsonObject.value(key: String): JsonElement? = get(key)?.takeIf { !it.isJsonNull }

internal fun JsonObject.str(key: String): String? = value(key)?.takeIf { it.isJsonPrimitive }?.asString

internal fun JsonObject.int(key: String): Int? = value(key)?.takeIf { it.isJsonPrimitive }?.asString?.toDoubleOrNull()?.toInt()

internal fun JsonObject.dbl(key: String): Double? = value(key)?.takeIf { it.isJsonPrimitive }?.asString?.toDoubleOrNull()

internal fun JsonObject.bool(key: String, default: Boolean = false): Boolean =
        value(key)?.takeIf { it.isJsonPrimitive }?.asBoolean ?: default

internal fun JsonObject.arr(key: String): JsonArray = value(key)?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()

internal fun JsonObject.objects(key: String): List<JsonObject> = arr(key).map { it.asJsonObject }
