package com.pelsafen.campadvice

import android.annotation.SuppressLint
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.SparseArray
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.TaskStackBuilder
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds

/**
 * Главное активити.
 */
class MainActivity : AppCompatActivity() {
    /**
     * Shared by the pager titles and the drawer list, so position i in either one is the same
     * card. It must be filled before either adapter reads it.
     */
    private val cardTitles: Array<String> = Array(TOTAL_CARDS) { "" }

    // Верхняя панель
    private var searchView: SearchView? = null // Поле ввода запроса при поиске

    // Ящик
    internal lateinit var drawerLayout: DrawerLayout
    internal lateinit var drawerList: ListView
    private lateinit var drawerToggle: ActionBarDrawerToggle // Переключатель между иконкой ящика и иконкой "Назад".

    internal lateinit var pager: ViewPager // Пейджер карточек  

    /**
     * Keeps the checked drawer item in step with the visible page. This works because both use the
     * same 0-based positions.
     */
    inner class PagerPageListener : ViewPager.OnPageChangeListener {

        override fun onPageSelected(position: Int) {
            drawerList.setItemChecked(position, true) // Выделение пункта списка, отвечающего текущей карточке в пейджере
        }

        /**
         * Не делает ничего.
         */
        override fun onPageScrollStateChanged(state: Int) {
        }

        /**
         * Не делает ничего.
         */
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }
    }

    /**
     * Пейджер для карточек (номера от 1 до 33).
     */
    inner class CardsPagerAdapter : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        // Сохраненные фрагменты
        private val fragments = SparseArray<Fragment>()

        /**
         * Positions 0..32 map to card numbers 1..33 (see getItem).
         */
        override fun getCount(): Int {
            return TOTAL_CARDS
        }

        override fun getPageTitle(position: Int): CharSequence {
            return cardTitles[position]
        }

        /**
         * Records the fragment actually placed at each position, including one the fragment
         * manager re-attaches instead of calling getItem. This is what currentCardFragment reads.
         * A position seen again replaces its entry.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as Fragment
            fragments.append(position, fragment)
            return fragment
        }

        /**
         * Pages are 0-based and cards are 1-based. Position 0 gets "cardIndex" 1 and position 32
         * gets 33.
         */
        override fun getItem(position: Int): Fragment {
            val fragment = CardAdapterFragment()
            val args = Bundle()
            args.putInt("cardIndex", position + 1)
            fragment.arguments = args

            return fragment
        }

        /**
         * Возвращает CardAdapterFragment или null, если текущий фрагмент не является объектом типа CardAdapterFragment.
         */
        val currentCardFragment: CardAdapterFragment?
            get() = fragments.get(pager.currentItem) as? CardAdapterFragment
    }

    @SuppressLint("NewApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // Заполнение названий карточек
        for (i in 0..TOTAL_CARDS - 1) {
            // Titles are loaded before the adapters are set below, so the pager and drawer never
            // show empty strings.
            cardTitles[i] = CampAdviceState.getCardTitle(applicationContext, i)
        }

        // Пейджер карточек ___________________

        pager = findViewById<View>(R.id.pager) as ViewPager
        pager.setAdapter(CardsPagerAdapter())
        pager.addOnPageChangeListener(PagerPageListener())

        // Ящик _________________________________

        drawerLayout = findViewById<View>(R.id.drawer_layout) as DrawerLayout
        drawerList = findViewById<View>(R.id.left_drawer) as ListView

        // Создание пунктов меню на основе массива cardTitles
        drawerList.setAdapter(ArrayAdapter<String>(this, R.layout.drawer_list_item, cardTitles))

        // Initial selection only. onResume moves the pager, and PagerPageListener then updates the
        // check.
        drawerList.setItemChecked(0, true)

        // Слушатель нажатий на пунктах меню
        drawerList.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                pager.setCurrentItem(position) // Переключение пейджера на карточку, обозначение которой соответствует выбранному пункту меню
                drawerLayout.closeDrawer(drawerList, true) // Закрытие ящика (отъезд меню в левую часть окна)
            }
        })

        // Переключатель ящиков ___________

        drawerToggle = object : ActionBarDrawerToggle(
                this, /* Хост */
                drawerLayout, /* объект DrawerLayout */
                R.string.drawer_open, /* Пояснение к жесту открытия ящика */
                R.string.drawer_close /* Пояснение к жесту закрытия ящика */
        ) {
        }

        drawerLayout.addDrawerListener(drawerToggle)

        // Включение системы сворачивания и разворачивания ящика (у иконки на верхней панели ставится стрелка влево или ящик)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        // Вставка рекламы ___________

        MobileAds.initialize(this)
        // A new interstitial is stored in the shared state on every activity creation, and its ad
        // unit id is set right after.
        CampAdviceState.setInterstitial(InterstitialAd(this))
        CampAdviceState.getInterstitial()?.setAdUnitId(getString(R.string.interstitial_ad_unit_id))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.toolbar_menu, menu)

        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        val item = menu.findItem(R.id.search)

        // A null action view leaves searchView null. onPause tolerates that.
        searchView = item.actionView as SearchView?
        searchView?.setSearchableInfo(searchManager.getSearchableInfo(componentName))

        return true
    }

    /**
     * Поведение кнопок на верхней панели.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Обработка нажатия на иконку ящика
        if (drawerToggle.onOptionsItemSelected(item)) {
            // The drawer toggle gets the home icon press before any menu item is matched.
            return true
        }

        // Действие
        var result: Boolean
        when (item.itemId) {
            // The press is consumed even when the current page has no CardAdapterFragment recorded
            // and nothing flips.
            R.id.action_description -> {
                (pager.adapter as CardsPagerAdapter).currentCardFragment?.flipCard()
                result = true
            }

            R.id.action_about -> {
                // Запуск активити "О приложении", сохранение его в истории
                val intent = Intent(this, AboutActivity::class.java)
                val taskStackBuilder = TaskStackBuilder.create(this)
                taskStackBuilder.addNextIntentWithParentStack(intent)
                taskStackBuilder.startActivities()
                result = true
            }

            else -> result = super.onOptionsItemSelected(item)
        }
        return result
    }

    override fun onBackPressed() {
        // Закрытие ящика и отмена выбора методом возврата
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers()
        } else {
            // Если текущий фрагмент - CardAdapterFragment и он сам обработал нажатие "Назад",
            // иначе - стандартное поведение
            val pagerAdapter = pager.adapter as CardsPagerAdapter
            // Null if the current page is not recorded yet or is not a CardAdapterFragment. In
            // either case Back falls through to the default.
            val cardFragment = pagerAdapter.currentCardFragment
            if (cardFragment == null || !cardFragment.flipIfFaceDown()) {
                super.onBackPressed()
            }
        }
    }

    public override fun onPostCreate(savedInstanceState: Bundle?) {
        // Runs after state restore, so syncState sees whether the drawer was reopened open or
        // closed.
        super.onPostCreate(savedInstanceState)

        // Синхронизация состояний togglebox и верхней панели ящика
        drawerToggle.syncState()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Forwarded so the toggle icon is refreshed after rotation or a resource change.
        drawerToggle.onConfigurationChanged(newConfig)
    }

    /**
     * Обработка изменений текущей карточки.
     */
    override fun onPause() {
        // The current page is saved on every pause, so the next onResume returns to it.
        super.onPause()

        // Сохраняет текущую карточку в состояние
        CampAdviceState.setCurrentCard(pager.currentItem)

        // Закрывает поле ввода при поиске
        searchView?.clearFocus()
    }

    /**
     * Обработка открытия активити с карточкой.
     */
    override fun onResume() {

        // Если получена команда открыть какую-либо карточку, именно она и будет показана
        if (CampAdviceState.getPendingCard() != null) {
            // A pending card wins over the last viewed card. It is cleared below, so later resumes
            // fall back to the saved card.
            CampAdviceState.setCurrentCard(CampAdviceState.getPendingCard() ?: 0)
            pager.setCurrentItem(CampAdviceState.getCurrentCard())

            val pagerAdapter = pager.adapter as CardsPagerAdapter
            // Skipped when the target page's fragment has not been recorded yet.
            pagerAdapter.currentCardFragment?.flipIfFaceUp()

            CampAdviceState.setPendingCard(null)

            // Или последняя открытая карта
        } else {
            pager.setCurrentItem(CampAdviceState.getCurrentCard())
        }

        // The pager is positioned before super.onResume, so resumed fragments see the final page.
        super.onResume()
    }

    companion object {
        /**
         * Every card number 1..33 needs its own title, image asset and description page.
         */
        private val TOTAL_CARDS = 33
    }
}
