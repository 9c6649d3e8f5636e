/*
 * Drives MasterDataActivity through Compose semantics under Robolectric against the server from
 * FactoryServerRule, then checks both what the screen shows and what the server's masterData holds
 * afterwards. Each test opens a fresh activity through masterData and chains the private helpers:
 * tab picks a section, fab opens a form, type and field fill labelled text fields, search rewrites
 * the first text field, and save waits until the form and any dialog have closed. An image pick is
 * answered by pick, which takes the activity's pending ACTION_GET_CONTENT request and returns a
 * content URI of the nested Images provider, whose bytes signIn registers before every test.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertWidthIsAtLeast
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.dpp_lite_mobile.network.FACTORY_MODE_LB
import com.example.dpp_lite_mobile.network.FgbShopDto
import com.example.dpp_lite_mobile.testing.FactoryServerRule
import com.example.dpp_lite_mobile.testing.waitForText
import com.example.dpp_lite_mobile.testing.waitForToast
import com.example.dpp_lite_mobile.testing.waitUntilGone
import java.io.ByteArrayInputStream
import java.time.Instant
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The master data jobs, each from MasterDataActivity against the factory server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h1000dp")
class MasterDataTest {
    /**
     * The server rule has the lower order, so JUnit applies it outside the Compose rule: it is set
     * up before the Compose rule and torn down after it.
     */
    @get:Rule(order = 0)
    val factory = FactoryServerRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * A getter, so every read goes back to factory.server and sees the server's current lists
     * rather than a copy taken when the test was built.
     */
    private val data get() = factory.server.masterData

    @Before
    fun signIn() {
        // Every test starts signed in with these credentials, before any activity is launched.
        factory.signInWorker("2055000003", "pass1234")
        // Registers Images under its authority, so the content resolver answers the type of each
        // test URI from the Images provider.
        Robolectric.setupContentProvider(Images::class.java, Images.AUTHORITY)
        for (name in listOf("red.png", "notes.gif", "huge.jpg", "front.jpg", "back.jpg")) {
            // The "huge" file gets 5 * 1024 * 1024 + 1 = 5,242,881 bytes, one byte over the 5 MB
            // limit that the image check reports; every other file gets 64 bytes, each set to 1.
            val size = if (name.startsWith("huge")) 5 * 1024 * 1024 + 1 else 64
            // The bytes come from the shadow content resolver rather than from Images, whose own
            // methods give no data.
            shadowOf(ApplicationProvider.getApplicationContext<Context>().contentResolver)
                .registerInputStreamSupplier(Images.uri(name)) { ByteArrayInputStream(ByteArray(size) { 1 }) }
        }
    }

    // ---- Textiles, components, sewing threads, band fabric ----

    @Test
    fun stockKeptKindsAreListedAndSearched() {
        masterData {
            // Rows are List<String?> destructured by position, so the !! below are needed; hidden
            // is null for three of the tabs, and waitUntilGone then skips it.
            for ((tab, shown, hidden, query) in listOf(
                listOf("Textiles", "White poplin", "Blue denim", "poplin"),
                listOf("Components", "Metal button", null, "button"),
                listOf("Sewing threads", "Polyester white", null, "TH-001"),
                listOf("Band fabric", "Rib band", null, "rib"),
            )) {
                tab(tab!!)
                // The thread row searches by its ID, TH-001, so the search must match identifiers
                // as well as names.
                search(query!!)
                waitUntilGone(hidden)
                compose.waitForText(shown!!)
                // A query that matches nothing must show the empty-result text, on each of the
                // four tabs.
                search("no such thing")
                compose.waitForText("Nothing matches the search")
            }
        }
    }

    @Test
    fun textileIsCreatedWithAnImageAndEdited() {
        // The scenario is passed in because pick needs the activity to answer the image request.
        masterData { scenario ->
            fab("New")
            type("Textile ID", "TX-009")
            type("Textile name", "Red twill")
            type("Material", "Cotton")
            type("Source country", "LA")
            type("Width (m)", "1.5")
            type("Weight (g/m²)", "240")
            type("Length (m)", "50")
            click("Choose image")
            // Must follow the Choose image click: pick consumes the activity-for-result request
            // that the click started.
            pick(scenario, Images.uri("red.png"))
            compose.waitForText("New image chosen")
            save()
            compose.waitForText("Red twill")
            // The server's file type comes from the provider's getType, which maps the .png
            // extension to image/png.
            val saved = data.textiles.first { it.identifier == "TX-009" }
            assertEquals("image/png", factory.server.files.getValue(saved.imageFileId!!).type)
            // The length typed into the meter field reaches the server as exactly 50 m.
            assertEquals(50.0, saved.meters!!, 1e-9)

            search("TX-009")
            waitUntilGone("Blue denim")
            click("Edit")
            // performTextInput appends to what is already there, so the old name is cleared first.
            field("Textile name").performTextClearance()
            type("Textile name", "Dark red twill")
            // Removing the image and saving must clear imageFileId on the server, not leave the
            // old file attached.
            click("Remove image")
            save()
            compose.waitForText("Dark red twill")
            assertNull(data.textiles.first { it.identifier == "TX-009" }.imageFileId)
        }
    }

    @Test
    fun imagesOfAnotherTypeOrOverFiveMegabytesAreRefused() {
        masterData { scenario ->
            fab("New")
            click("Choose image")
            // The GIF is refused by its type, image/gif, before its size matters.
            pick(scenario, Images.uri("notes.gif"))
            compose.waitForToast("Only JPEG, PNG or WebP images")
            // Each pick consumes one request, so Choose image is clicked again before the second
            // pick.
            click("Choose image")
            // huge.jpg passes the type check as image/jpeg but is 5,242,881 bytes, so it is
            // refused by size.
            pick(scenario, Images.uri("huge.jpg"))
            compose.waitForToast("The image is larger than 5 MB")
            // Neither refused file is kept, so the form still shows no image.
            compose.onNodeWithText("No image").assertExists()
        }
    }

    @Test
    fun componentAndSewingThreadAreCreatedAndEdited() {
        masterData {
            tab("Components")
            fab("New")
            type("Component ID", "CP-002")
            type("Component name", "Zip 20 cm")
            type("Quantity in stock", "40")
            save()
            compose.waitForText("Zip 20 cm")
            search("CP-002")
            waitUntilGone("Metal button")
            click("Edit")
            field("Component name").performTextClearance()
            type("Component name", "Zip 25 cm")
            save()
            compose.waitForText("Zip 25 cm")

            tab("Sewing threads")
            fab("New")
            type("Thread ID", "TH-002")
            type("Thread name", "Nylon black")
            type("Thread composition", "Nylon")
            type("Thread color", "Black")
            type("Source country", "TH")
            type("Meters per roll", "3000")
            save()
            compose.waitForText("Nylon black")
            // Meters per roll must arrive exactly as typed, hence a tolerance of 0.
            assertEquals(3000.0, data.sewingThreads.first { it.threadId == "TH-002" }.meterPerRoll, 0.0)
        }
    }

    @Test
    fun bandFabricIsCreatedInYardsAndEdited() {
        masterData {
            tab("Band fabric")
            // The band fabric form is opened by a FAB described as "Add", not "New".
            fab("Add")
            type("Band fabric ID", "BF-002")
            type("Band fabric name", "Collar band")
            type("Composition", "Cotton")
            type("Color", "Navy")
            type("Width", "0.04")
            type("Initial stock", "10")
            // A unit switch converts the typed length; it is sent in meters.
            dialogText("m").onLast().performClick()
            click("yd")
            // Switching the 10 m length to yards gives 10 / 0.9144 = 10.93613, which is shown as
            // 10.9361.
            compose.onNode(hasText("10.9361") and hasSetTextAction()).assertExists()
            save()
            compose.waitForText("Collar band")
            // Converting back from yards still sends about 10.0 m, within 1e-3, so the unit switch
            // does not drift the stored length.
            assertEquals(10.0, data.bandFabrics.first { it.identifier == "BF-002" }.meters, 1e-3)

            search("BF-002")
            waitUntilGone("Rib band")
            click("Edit")
            field("Band fabric name").performTextClearance()
            type("Band fabric name", "Collar band wide")
            save()
            compose.waitForText("Collar band wide")
        }
    }

    @Test
    fun stockKeptKindsAreDeleted() {
        masterData {
            for ((tab, name, query) in listOf(
                Triple("Textiles", "White poplin", "poplin"),
                Triple("Components", "Metal button", "CP-001"),
                Triple("Sewing threads", "Polyester white", "TH-001"),
                Triple("Band fabric", "Rib band", "BF-001"),
            )) {
                tab(tab)
                // The item comes back through the search's own reply, so no reply lands after the delete.
                search("no such thing")
                compose.waitForText("Nothing matches the search")
                // Replaces the search box's text in one step, so, unlike search(), the box never
                // holds an empty query while the item is brought back.
                compose.onAllNodes(hasSetTextAction())[0].performTextReplacement(query)
                compose.waitForText(name)
                // The card's four actions wrap on a phone-wide screen, so Delete keeps a button's width.
                compose.onNodeWithText("Delete").assertWidthIsAtLeast(48.dp)
                click("Delete")
                // Two nodes read "Delete", the card's button and the confirm dialog's button; only
                // the one inside a dialog is clicked.
                dialogText("Delete").onLast().performClick()
                compose.waitForText("Nothing matches the search")
            }
        }
        // Only White poplin is removed from the textiles, but the other three kinds must be empty,
        // so each of them held just the one seeded item.
        assertTrue(data.textiles.none { it.nickname == "White poplin" } && data.components.isEmpty())
        assertTrue(data.sewingThreads.isEmpty() && data.bandFabrics.isEmpty())
    }

    @Test
    fun stockIsAddedToEachKindAndRaisesIt() {
        masterData {
            // Expected stock texts: 110.0 m is 110 / 0.9144 = 120.30 yd, and 12.5 m is 12.5 /
            // 0.9144 = 13.67 yd, shown as 120.3 yd and 13.7 yd.
            for ((tab, amount, stock) in listOf(
                Triple("Textiles", "10", "110.0 m · 120.3 yd"),
                Triple("Components", "25", "525"),
                Triple("Sewing threads", "5", "25 rolls"),
                Triple("Band fabric", "12.5", "12.5 m · 13.7 yd"),
            )) {
                tab(tab)
                compose.waitForText("Add stock")
                // Each tab lists one Add stock button per card; the first card's button is used.
                compose.onAllNodesWithText("Add stock")[0].performClick()
                // The amount field has a different label for each kind, so the label is chosen
                // from the tab name.
                type(if (tab == "Band fabric") "Length added" else if (tab == "Textiles") "Amount" else if (tab == "Components") "pcs" else "Rolls added", amount)
                // The dialog's Add button is matched only inside the dialog, so the "Add" FAB on
                // the Band fabric tab is not clicked.
                dialogText("Add").onLast().performClick()
                compose.waitForText(stock)
            }
        }
        // One stock-in was just added for t1, so a count of 2 means the server already held one
        // for t1.
        assertEquals(2, data.stockIns.count { it.itemId == "t1" })
    }

    @Test
    fun stockHistoryShowsTheStockInsAndADateIsChanged() {
        // Each kind runs in its own freshly launched activity; the stock-in to move is the first
        // one the server holds for that item.
        for ((tab, itemId) in listOf("Textiles" to "t1", "Components" to "c1", "Sewing threads" to "s1")) masterData {
            tab(tab)
            compose.waitForText("Add stock")
            // t1 gets no new stock-in and relies on the one the server already holds for it; the
            // other two get one first, so History has a row to show.
            if (itemId != "t1") {
                compose.onAllNodesWithText("Add stock")[0].performClick()
                type(if (itemId == "c1") "pcs" else "Rolls added", "3")
                dialogText("Add").onLast().performClick()
                // Waits until the add dialog, which has a Stock-in time field, has closed before
                // History is opened.
                waitUntilGone("Stock-in time")
            }
            compose.onAllNodesWithText("History")[0].performClick()
            // Change date opens the platform date picker, and confirming it opens a time picker.
            click("Change date")
            (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
                // DatePicker months count from 0, so 0 is January.
                updateDate(2026, 0, 2)
                getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            }
            // Runs the work posted by the date confirm, so the time picker exists before it is
            // fetched.
            ShadowLooper.idleMainLooper()
            (ShadowDialog.getLatestDialog() as TimePickerDialog).apply {
                updateTime(9, 30)
                getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            }
            compose.waitForText("2026-01-02 09:30")
            val moved = data.stockIns.first { it.itemId == itemId }
            // The server stores occurredAt as an Instant; read back in the device zone it gives
            // the picked local time, 09:30 on the picked day, so the app converts with the
            // device's own zone.
            assertEquals("2026-01-02T09:30", Instant.parse(moved.occurredAt).atZone(ZoneId.systemDefault()).toLocalDateTime().toString())
        }
        // Band fabric shows its stock-ins without a date change.
        masterData {
            tab("Band fabric")
            compose.waitForText("Add stock")
            compose.onAllNodesWithText("Add stock")[0].performClick()
            type("Length added", "2")
            dialogText("Add").onLast().performClick()
            // Waits until the dialog with the Length added field has closed before History is
            // opened.
            waitUntilGone("Length added")
            compose.onAllNodesWithText("History")[0].performClick()
            // A 2 m stock-in shows in the history as "+2.0 m".
            compose.waitForText("+2.0 m")
            compose.onNodeWithText("Change date").assertDoesNotExist()
        }
    }

    // ---- Equipment, tasks, shops ----

    @Test
    fun equipmentIsListedSearchedCreatedEditedAndDeleted() {
        masterData {
            tab("Equipment")
            compose.waitForText("Sewing machine 1")
            fab("New")
            type("Model name", "Naomoto HSP")
            type("Equipment name", "Steam iron")
            type("Power (watts)", "1200")
            save()
            compose.waitForText("Steam iron")
            search("steam")
            waitUntilGone("Sewing machine 1")
            click("Edit")
            type("Water (liters)", "2")
            // A plain click rather than save(), because the next check waits on the server value
            // and not on the form closing.
            click("Save")
            // Polls the server for up to 20 s until the edited water value of 2.0 liters has
            // landed.
            compose.waitUntil(20_000) { data.equipments.first { it.nickname == "Steam iron" }.liters == 2.0 }
            click("Delete")
            dialogText("Delete").onLast().performClick()
            compose.waitForText("Nothing matches the search")
            assertTrue(data.equipments.none { it.nickname == "Steam iron" })
        }
    }

    @Test
    fun tasksAreListedSearchedCreatedEditedAndDeleted() {
        masterData {
            tab("Tasks")
            compose.waitForText("Final QC")
            // onNodeWithText matches whole texts and expects exactly one node, so "QC" must be
            // shown by itself, apart from "Final QC".
            compose.onNodeWithText("QC").assertExists()
            fab("New")
            type("Task name", "Press collar")
            type("Price per piece", "0.3")
            // The equipment selector shows "No equipment" while none is chosen; picking Sewing
            // machine 1 must store e1 as masterEquipmentId.
            click("No equipment")
            click("Sewing machine 1")
            save()
            compose.waitForText("Press collar")
            assertEquals("e1", data.tasks.first { it.name == "Press collar" }.masterEquipmentId)
            search("collar")
            waitUntilGone("Final QC")
            click("Edit")
            field("Price per piece").performTextClearance()
            type("Price per piece", "0.35")
            save()
            // The edited price is shown with its currency, as 0.35 USD.
            compose.waitForText("0.35 USD")
            click("Delete")
            dialogText("Delete").onLast().performClick()
            compose.waitForText("Nothing matches the search")
        }
    }

    @Test
    fun shopsAreListedSearchedCreatedEditedAndDeleted() {
        masterData {
            tab("Shops")
            compose.waitForText("Vientiane Central")
            fab("New")
            type("Shop name", "Pakse Corner")
            type("Shop address", "Sisavangvong Rd 5")
            save()
            compose.waitForText("Pakse Corner")
            search("pakse")
            waitUntilGone("Vientiane Central")
            click("Edit")
            type("Phone", "071 222 333")
            save()
            compose.waitForText("071 222 333")
            click("Delete")
            dialogText("Delete").onLast().performClick()
            compose.waitForText("Nothing matches the search")
            // After one shop is created and then deleted, the server holds exactly the two seeded
            // shops again, in their order.
            assertEquals(listOf("Vientiane Central", "Luang Prabang Market"), data.shops.map { it.name })
        }
    }

    // ---- Garments ----

    @Test
    fun garmentsAreListedSearchedAndOpenedForEdit() {
        // A second garment is a copy of the first with its own id, identifier and name, so the
        // denim search has something to filter out.
        data.garments += data.garments[0].copy(id = "g2", identifier = "GM-002-S", nickname = "Linen shirt")
        masterData {
            tab("Garments")
            compose.waitForText("Linen shirt")
            search("denim")
            waitUntilGone("Linen shirt")
            click("Edit")
            // The detail brings the garment's textile and task.
            compose.waitForText("TX-001 Blue denim")
            // The task is shown in an editable field, which is why a set-text action is required
            // as well as the text.
            compose.onNode(hasText("Sew side seams") and hasSetTextAction()).assertExists()
            field("Garment name").performTextClearance()
            type("Garment name", "Denim jacket II")
            save()
            compose.waitForText("Denim jacket II")
            // The rename is saved onto the same garment, g1, not a new one.
            assertEquals("Denim jacket II", data.garments.first { it.id == "g1" }.nickname)
        }
    }

    @Test
    fun garmentIsCreatedWithAnUploadedImageAndDeleted() {
        masterData { scenario ->
            tab("Garments")
            fab("New")
            type("Garment ID", "GM-010")
            type("Garment name", "Polo")
            type("Garment color", "White")
            type("Size", "L")
            click("Select image")
            pick(scenario, Images.uri("front.jpg"))
            // Each picked image is uploaded at once and listed under its server file id, f1 for
            // the first and f2 for the second.
            compose.waitForText("Image f1")
            click("Select image")
            pick(scenario, Images.uri("back.jpg"))
            compose.waitForText("Image f2")
            // The first image is taken off again before saving.
            removeImage("Image f1")
            // Removal takes effect in the form before saving, so only f2 is sent.
            waitUntilGone("Image f1")
            click("Add textile")
            // The empty textile selector in the dialog shows "—"; the first one is opened.
            dialogText("—").onFirst().performClick()
            click("TX-002 White poplin")
            type("Textile quantity", "1.2")
            save()
            compose.waitForText("Polo")
            val polo = data.garments.first { it.identifier == "GM-010" }
            // Only the image that stayed in the form, f2, and the one chosen textile, t2, are
            // saved on the new garment.
            assertEquals(listOf("f2"), polo.imageFileIds)
            assertEquals("t2", polo.textiles.single().textileId)

            search("GM-010")
            waitUntilGone("Denim jacket")
            click("Delete")
            dialogText("Delete").onLast().performClick()
            compose.waitForText("Nothing matches the search")
            assertTrue(data.garments.none { it.identifier == "GM-010" })
        }
    }

    @Test
    fun garmentsAreCreatedInBulkOnePerSize() {
        masterData {
            tab("Garments")
            fab("New")
            // Switches the form to one garment per size, built on a base garment ID.
            click("Several sizes")
            type("Base garment ID", "TS-1")
            type("Garment name", "T-shirt")
            type("Garment color", "Grey")
            click("Add size")
            // After Add size there are two size rows, each with its own Size field, Add textile
            // button and Textile quantity field, taken here by index.
            val sizes = compose.onAllNodes(hasText("Size") and hasSetTextAction())
            sizes[0].scrolledTo().performTextInput("S")
            sizes[1].scrolledTo().performTextInput("M")
            val adds = compose.onAllNodesWithText("Add textile")
            adds[0].scrolledTo().performClick()
            adds[1].scrolledTo().performClick()
            for (i in 0..1) {
                // After a textile is chosen its selector no longer shows "—", so on each pass the
                // first selector still showing "—" belongs to the next row.
                dialogText("—").onFirst().scrolledTo().performClick()
                click("TX-001 Blue denim")
                compose.onAllNodes(hasText("Textile quantity") and hasSetTextAction())[i].scrolledTo().performTextInput("1")
            }
            save()
            // Each garment's identifier is the base ID, a hyphen and the size: TS-1 with S gives
            // TS-1-S.
            compose.waitForText("TS-1-S")
            compose.waitForText("TS-1-M")
            assertEquals(setOf("S", "M"), data.garments.filter { it.identifier.startsWith("TS-1-") }.map { it.size }.toSet())
        }
    }

    // ---- Rules and error paths ----

    @Test
    fun anEmptyRequiredFieldIsRefusedBeforeAnyCall() {
        masterData {
            tab("Shops")
            fab("New")
            // The shop address is left empty, so Save must be refused on the device.
            type("Shop name", "No address")
            click("Save")
            compose.waitForText("Check the fields: some are missing or invalid.")
            // Two is the seeded number of shops, so nothing was created on the server.
            assertEquals(2, data.shops.size)
        }
    }

    @Test
    fun aTakenIdentifierIsReportedAndTasksAreRefusedInALineBoardFactory() {
        masterData {
            tab("Equipment")
            fab("New")
            type("Model name", "Other")
            // Reuses the name of the seeded equipment, which the server rejects as already in use.
            type("Equipment name", "Sewing machine 1")
            type("Power (watts)", "100")
            click("Save")
            compose.waitForText("This name is already in use.")
            click("Cancel")

            // The server's mode is changed while the activity is open; the next task save must be
            // refused with the mode message.
            factory.server.mode = FACTORY_MODE_LB
            tab("Tasks")
            fab("New")
            type("Task name", "Trim")
            type("Price per piece", "0.1")
            click("Save")
            compose.waitForText("Tasks are not allowed in this factory mode.")
        }
    }

    @Test
    fun textileLengthsAreMirroredBetweenMetersAndYards() {
        masterData {
            fab("New")
            // 10 yd is 10 × 0.9144 = 9.144 m, shown in the meter field as 9.1.
            type("Length (yd)", "10")
            compose.onNode(hasText("9.1") and hasSetTextAction()).assertExists()
            // Typing a meter length rewrites the yard field: 1 m is 1 / 0.9144 = 1.094 yd, shown
            // as 1.1.
            field("Length (m)").performTextClearance()
            type("Length (m)", "1")
            compose.onNode(hasText("1.1") and hasSetTextAction()).assertExists()
        }
    }

    @Test
    fun longListsArePaged() {
        // Adds 24 shops named Shop 02 to Shop 25, so with the two seeded shops there are 26; at 20
        // per page that is 2 pages, Shop 25 is on the second, and at 50 per page it is 1.
        data.shops += (2..25).map { FgbShopDto("p${it + 1}", "SH-0${it + 1}", "Shop %02d".format(it), "Street $it") }
        masterData {
            tab("Shops")
            compose.waitForText("Page 1 of 2")
            compose.onNodeWithText("Shop 25").assertDoesNotExist()
            click("Next")
            compose.waitForText("Page 2 of 2")
            compose.waitForText("Shop 25")
            click("20 per page")
            click("50 per page")
            compose.waitForText("Page 1 of 1")
        }
    }

    // ---- Helpers ----

    private fun masterData(block: (ActivityScenario<MasterDataActivity>) -> Unit) =
        ActivityScenario.launch(MasterDataActivity::class.java).use { block(it) }

    private fun tab(name: String) {
        // The first node with the name is taken as the tab, even if the same text appears further
        // down the screen.
        compose.onAllNodesWithText(name)[0].scrolledTo().performClick()
        compose.waitForIdle()
    }

    /**
     * The label is matched on a node that also takes text input, which leaves out plain texts that
     * read the same.
     */
    private fun field(label: String): SemanticsNodeInteraction = compose.onNode(hasText(label) and hasSetTextAction())

    private fun type(label: String, text: String) {
        // Appends to the field's text; callers clear the field first when it has a value.
        field(label).scrolledTo().performTextInput(text)
    }

    /** Scrolls to the node where it lies in a scrolling container. */
    private fun SemanticsNodeInteraction.scrolledTo() = apply { runCatching { performScrollTo() } }

    private fun fab(label: String) {
        // The FAB may appear only after the list has loaded, so its content description is waited
        // for up to 20 s first.
        compose.waitUntil(20_000) { compose.onAllNodesWithContentDescription(label).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription(label).performClick()
        compose.waitForIdle()
    }

    private fun search(text: String) {
        // The first node on screen that takes text is used as the search box.
        val box = compose.onAllNodes(hasSetTextAction())[0]
        // Clearing first leaves an empty query between the old text and the new one.
        box.performTextClearance()
        box.performTextInput(text)
    }

    private fun click(text: String) {
        compose.waitForText(text)
        // The last match is clicked, so when a dialog or menu repeats a text, its entry is chosen.
        compose.onAllNodesWithText(text).onLast().scrolledTo().performClick()
        compose.waitForIdle()
    }

    /** Saves a form and waits until it has closed: a Save that gives way to a spinner is not enough. */
    private fun save() {
        click("Save")
        waitUntilGone("Save")
        // Also waits until no dialog is left, such as a form shown in a dialog.
        compose.waitUntilGone(isDialog())
    }

    /**
     * Matches only texts inside a dialog, apart from the same words on the screen behind it.
     */
    private fun dialogText(text: String) = compose.onAllNodes(hasText(text) and hasAnyAncestor(isDialog()))

    private fun removeImage(text: String) {
        // The remove buttons are the only clickable nodes beside the images without a text.
        compose.onAllNodes(hasClickAction() and hasAnySibling(hasText(text)) and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text))[0]
            .scrolledTo().performClick()
    }

    private fun waitUntilGone(text: String?) {
        // A null text waits for nothing, which lets the search rows leave hidden out.
        if (text != null) compose.waitUntil(20_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }
    }

    private fun pick(scenario: ActivityScenario<MasterDataActivity>, uri: Uri) = scenario.onActivity { activity ->
        val picker = shadowOf(activity).nextStartedActivityForResult
        // Fails unless the activity's next request for a result is ACTION_GET_CONTENT, which is
        // how the app asks for an image.
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        // Answers that request with RESULT_OK and the URI as data, as a file chooser would.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    /** The type of each picked file, from its extension; setUp gives their bytes, "huge" ones over 5 MB. */
    class Images : ContentProvider() {
        override fun onCreate() = true
        /**
         * The extension is what follows the first dot; anything not png or gif is reported as
         * JPEG, which covers the .jpg files.
         */
        override fun getType(uri: Uri) = when (uri.lastPathSegment!!.substringAfter('.')) {
            "png" -> "image/png"
            "gif" -> "image/gif"
            else -> "image/jpeg"
        }

        /**
         * The provider answers only getType in a useful way; queries give null and writes change
         * nothing.
         */
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0

        companion object {
            const val AUTHORITY = "com.example.dpp_lite_mobile.test.images"
            fun uri(name: String): Uri = Uri.parse("content://$AUTHORITY/$name")
        }
    }
}
