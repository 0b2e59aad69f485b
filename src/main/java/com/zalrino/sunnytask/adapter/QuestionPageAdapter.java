/*
 * Supplies the pages of a ViewPager of questions, one page per Question in the list.
 * instantiateItem first tries the view that destroyItem parked in the Session under the same
 * position. It reuses that view when its holder still refers to the same Question object.
 * Otherwise it turns the question's trimmed model string into a QuestionTypes value, builds the
 * matching holder and uses the holder's container view as the page. Each holder is stored as its
 * view's tag, which the reuse check reads back, and the page object handed to the pager is that
 * view itself.
 */
package com.zalrino.sunnytask.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.zalrino.sunnytask.activity.TaskDetailActivity;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.info.QuestionTypes;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.ImageUtil;
import com.zalrino.sunnytask.utils.Session;
import com.zalrino.sunnytask.utils.VoiceEvaluate;
import com.zalrino.sunnytask.widgets.QuesBaseHolder;
import com.zalrino.sunnytask.widgets.QueTypeM34Holder;
import com.zalrino.sunnytask.widgets.QueTypeS23Holder;
import com.zalrino.sunnytask.widgets.QueTypeS24Holder;
import com.zalrino.sunnytask.widgets.QueTypeS25Holder;
import com.zalrino.sunnytask.widgets.QueTypeY20Holder;
import com.zalrino.sunnytask.widgets.QueTypeY21Holder;
import com.zalrino.sunnytask.widgets.QueTypeY22Holder;
import com.zalrino.sunnytask.widgets.QuesType10Holder;
import com.zalrino.sunnytask.widgets.QuesType11Holder;
import com.zalrino.sunnytask.widgets.QuesType12Holder;
import com.zalrino.sunnytask.widgets.QuesType13or7Holder;
import com.zalrino.sunnytask.widgets.QuesType14Holder;
import com.zalrino.sunnytask.widgets.QuesType15or4Holder;
import com.zalrino.sunnytask.widgets.QuesType16Holder;
import com.zalrino.sunnytask.widgets.QuesType17Holder;
import com.zalrino.sunnytask.widgets.QuesType18Holder;
import com.zalrino.sunnytask.widgets.QuesType19Holder;
import com.zalrino.sunnytask.widgets.QuesType1Holder;
import com.zalrino.sunnytask.widgets.QuesType2Holder;
import com.zalrino.sunnytask.widgets.QuesType3Holder;
import com.zalrino.sunnytask.widgets.QuesType5Holder;
import com.zalrino.sunnytask.widgets.QuesType6Holder;
import com.zalrino.sunnytask.widgets.QuesType8Holder;
import com.zalrino.sunnytask.widgets.QuesType9Holder;
import com.zalrino.sunnytask.widgets.QuesTypeM35Holder;
import com.zalrino.sunnytask.widgets.QuesTypeM36Holder;

import java.lang.ref.WeakReference;
import java.util.List;

public final class QuestionPageAdapter extends PagerAdapter {

	private Context context;// 上下文对象
	private Handler handler;// 与Activity进行交互的handler
	private List<Question> pages; // 页数据
	private int isSubmit = 0;
	private boolean isSubmitWork;
	/**
	 * Passed unchanged into every holder's constructor.
	 */
	String type;
	private VoiceEvaluate voiceEvaluate;
	ImageUtil utils;

	private String TAG = "QuestionPageAdapter";


	/**
	 * Session object from Session.getSession(); destroyItem puts detached page views into it keyed
	 * by position, and instantiateItem reads them back.
	 */
	Session ss = Session.getSession();
	/**
	 * Holds the activity weakly so the adapter does not keep it alive; get() is called at each
	 * holder construction, so a holder receives whatever it returns at that moment, which is null
	 * once the activity has been collected.
	 */
	private WeakReference<Activity> mActivityRf;

	/**
	 * Keeps the list it is given rather than a copy made here, so getCount and instantiateItem
	 * read that same list until setPages replaces it.
	 */
	public QuestionPageAdapter(Context context, Handler handler,List<Question> pages, int isSubmit,String type, TaskDetailActivity activity) {
		this.context = context;
		this.handler = handler;
		this.pages = pages;
		this.isSubmit = isSubmit;
		utils = new ImageUtil(context);
		this.type = type;
		this.handler = handler;
		mActivityRf = new WeakReference<Activity>(activity);
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	public void setPages(List<Question> pages) {
		if (pages != null) {
			this.pages = pages;
			// This does not rebuild pages already on screen, because getItemPosition is not
			// overridden and PagerAdapter's default reports every existing item as unchanged; the
			// new list only reaches pages as they are instantiated.
			notifyDataSetChanged();
		}
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Pages are matched by the view object itself, because instantiateItem returns the page
		// view as the item key.
		return arg0 == arg1;
	}


	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Detached first, so the view has no parent when it is cached, which lets
		// instantiateItem's reuse path add it back directly.
		container.removeView((View) object);

		// Keyed only by position, so instantiateItem must also confirm the question: after
		// setPages, position 2 of the new list finds the view that was built for position 2 of the
		// old one.
		ss.put(position, (View)object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View pageView = null;
		Question question = pages.get(position);
		// A cached view was detached from the container in destroyItem, so it can be added
		// straight back and returned before any holder is built; only a view of this question, not
		// one another list left at this position.
		View view = (View) ss.get(position);
		Log.e(TAG, "question: "+question);
		// The tag read here is the holder set during construction below, and the match is by
		// reference, so a different Question object with equal content still falls through to a
		// rebuild.
		if(view != null && ((QuesBaseHolder) view.getTag()).mQuestion == question){
			pageView = (View) ss.get(position);

			container.addView(pageView);
			// Only this reuse path restarts DateDiff's start time within this method; freshly
			// built pages never reach this call.
			DateDiff.setStartTime();
			return pageView;
		}
		// Trimmed so leading or trailing spaces in the model string do not change the lookup; the
		// S, Y and M variants of one number mostly share a holder, while S23 to S25, Y20 to Y22
		// and M34 to M36 each have a case of their own.
		switch (QuestionTypes.getType(question.getQuestionModel().trim())) {
		case S1:
		case Y1:
		case M1:

			// Each case builds a holder, takes its container as the page, tags it with the holder
			// for the reuse check, sets the id to the position and adds it to the pager; the code
			// after the switch undoes and repeats that addView.
			QuesType1Holder ch1 = new QuesType1Holder(context, question,
					position, getCount(), type, voiceEvaluate, mActivityRf.get());

			pageView = ch1.getContainer();
			pageView.setTag(ch1);
			pageView.setId(position);
			container.addView(pageView);

			break;

		case Y2:
		case S2:
		case M2:
			QuesType2Holder ch2 = new QuesType2Holder(context, question,
					position, getCount(), type, voiceEvaluate, question.getSmallQuestions(), mActivityRf.get());
			pageView = ch2.getContainer();
			pageView.setTag(ch2);
			pageView.setId(position);

			container.addView(pageView);
			break;

		// 听后操练
		case Y3:
		case S3:
		case M3:

			QuesType3Holder typeHolderM3 = new QuesType3Holder(context,
					question, position, getCount(), type, mActivityRf.get());
			pageView = typeHolderM3.getContainer();
			pageView.setTag(typeHolderM3);
			pageView.setId(position);
			container.addView(pageView);

			break;

		// 读后操练
		case Y4:
		case S4:
		case M4:

			// Models 4 and 15 both use QuesType15or4Holder with the same arguments.
			QuesType15or4Holder typeHolderM4 = new QuesType15or4Holder(context,
					question, position, getCount(), type, mActivityRf.get());
			pageView = typeHolderM4.getContainer();
			pageView.setTag(typeHolderM4);
			pageView.setId(position);
			container.addView(pageView);

			break;

		// 情景交际
		case Y5:
		case S5:
		case M5:
			QuesType5Holder ch5 = new QuesType5Holder(context, question,
					position, getCount(), type, mActivityRf.get());

			pageView = ch5.getContainer();
			pageView.setTag(ch5);
			pageView.setId(position);

			container.addView(pageView);
			break;

		// 短文默读
		case Y6:
		case S6:
		case M6:

			// pages.size() gives the same value getCount() returns in the other cases; this
			// holder, like the 7 and 13 holders, also gets isSubmitWork and the handler that talks
			// to the activity.
			QuesType6Holder ch6 = new QuesType6Holder(context, question,
					position, pages.size(), type, isSubmitWork, handler, mActivityRf.get());

			pageView = ch6.getContainer();
			pageView.setTag(ch6);
			pageView.setId(position);

			container.addView(pageView);

			break;
			
		//三年级下册第13课短文回答
		case Y7:
		case S7:
		case M7:

			// The activity reference fills two separate parameters of this holder; models 7 and 13
			// build the same holder with the same arguments.
			QuesType13or7Holder type1HolderM7 = new QuesType13or7Holder(context, 
					question, position, getCount(), type, isSubmitWork, handler, mActivityRf.get(), mActivityRf.get());
		
			pageView = type1HolderM7.getContainer();
			pageView.setTag(type1HolderM7);
			pageView.setId(position);
			
			container.addView(pageView);

			break;
		
		// 听句子选择答案
		case Y8:
		case S8:
		case M8:
			QuesType8Holder ch8 = new QuesType8Holder(context, question,position, getCount(), type, question.getSmallQuestions(), mActivityRf.get());

			pageView = ch8.getContainer();
			pageView.setTag(ch8);
			pageView.setId(position);

			container.addView(pageView);

			break;
		// 听对话选择答案
		case Y9:
		case S9:
		case M9:
			QuesType9Holder ch9 = new QuesType9Holder(context, question,
					position, getCount(), type, question.getSmallQuestions(), mActivityRf.get());

			pageView = ch9.getContainer();
			pageView.setTag(ch9);
			pageView.setId(position);

			container.addView(pageView);

			break;
		// 听短文回答选择题
		case Y10:
		case S10:
		case M10:
			QuesType10Holder ch10 = new QuesType10Holder(context, question,
					position, getCount(), type, mActivityRf.get());

			pageView = ch10.getContainer();
			pageView.setTag(ch10);
			pageView.setId(position);
			container.addView(pageView);
			break;

		// 听对话根据要求朗读
		case Y11:
		case S11:
		case M11:
			QuesType11Holder ch11 = new QuesType11Holder(context, question,
					position, getCount(), type, question.getSmallQuestions(), mActivityRf.get());

			pageView = ch11.getContainer();
			pageView.setTag(ch11);
			pageView.setId(position);

			container.addView(pageView);

			break;
			
		//三年级下册第3课短文回答
		case Y12:
		case S12:
		case M12:

			QuesType12Holder type1HolderM12 = new QuesType12Holder(context, 
					question, position, getCount(), type ,mActivityRf.get());
		
			pageView = type1HolderM12.getContainer();
			pageView.setTag(type1HolderM12);
			pageView.setId(position);

			container.addView(pageView);

			break;
			
		//三年级下册第16课短文回答
			case Y13:
			case S13:
			case M13:

				QuesType13or7Holder type1HolderM13 = new QuesType13or7Holder(context, 
						question, position, getCount(), type, isSubmitWork, handler, mActivityRf.get(), mActivityRf.get());
			
				pageView = type1HolderM13.getContainer();
				pageView.setTag(type1HolderM13);
				pageView.setId(position);
				
				container.addView(pageView);

				break;
		
			//四年级下册第5课跟读录音
			case Y14:
			case S14:
			case M14:

				QuesType14Holder type1HolderM14 = new QuesType14Holder(context, 
						question, position, getCount() , type ,mActivityRf.get());
			
				pageView = type1HolderM14.getContainer();
				pageView.setTag(type1HolderM14);
				pageView.setId(position);

				container.addView(pageView);

				break;
			
				//四年级下册第14课听后操练
			case Y15:
			case S15:
			case M15:

				QuesType15or4Holder typeHolderM15 = new QuesType15or4Holder(context,
						question, position, getCount(), type, mActivityRf.get());
				pageView = typeHolderM15.getContainer();
				pageView.setTag(typeHolderM15);
				pageView.setId(position);
				container.addView(pageView);

				break;
			case Y16:
			case S16:
			case M16:
				QuesType16Holder ch16 = new QuesType16Holder(context, question,
						position, getCount(), type, question.getSmallQuestions(), mActivityRf.get());

				pageView = ch16.getContainer();
				pageView.setTag(ch16);
				pageView.setId(position);
				container.addView(pageView);
				break;
			case Y17:
			case S17:
			case M17:
				QuesType17Holder ch17 = new QuesType17Holder(context, question,
						position, getCount(), type, question.getSmallQuestions(), mActivityRf.get());

				pageView = ch17.getContainer();
				pageView.setTag(ch17);
				pageView.setId(position);
				container.addView(pageView);
				break;
			case Y18:
			case S18:
			case M18:
				QuesType18Holder ch18 = new QuesType18Holder(context, question,
						position, getCount(), type, mActivityRf.get());

				pageView = ch18.getContainer();
				pageView.setTag(ch18);
				pageView.setId(position);
				container.addView(pageView);
				break;
			case Y19:
			case S19:
			case M19:
				// 五年级上册A part C练习检测
				QuesType19Holder typeHolderY19 = new QuesType19Holder(context,
						question, position, getCount(), type, mActivityRf.get());
				pageView = typeHolderY19.getContainer();
				pageView.setTag(typeHolderY19);
				pageView.setId(position);
				container.addView(pageView);
				break;
			case S23:
				// 五年级上册A Story time单词检测
				QueTypeS23Holder typeS23Holder = new QueTypeS23Holder(context,
						question, position, getCount(), type, mActivityRf.get());
				pageView = typeS23Holder.getContainer();
				pageView.setTag(typeS23Holder);
				pageView.setId(position);
				container.addView(pageView);
				break;
			case S24:
				// 五年级上册A Story time词句朗读
				QueTypeS24Holder typeS24Holder = new QueTypeS24Holder(context,
						question, position, getCount(), type, mActivityRf.get());
				pageView = typeS24Holder.getContainer();
				pageView.setTag(typeS24Holder);
				pageView.setId(position);
				container.addView(pageView);
				break;
			case S25:
				// 五年级上册B Story time词句朗读
				QueTypeS25Holder typeS25Holder = new QueTypeS25Holder(context,
						question, position, getCount(), type, mActivityRf.get());
				pageView = typeS25Holder.getContainer();
				pageView.setTag(typeS25Holder);
				pageView.setId(position);
				container.addView(pageView);
				break;

			case Y20:
				// 五年级上册B Let's talk朗读
				QueTypeY20Holder typeY20Holder = new QueTypeY20Holder(context,
						question, position, getCount(), type, mActivityRf.get());
				pageView = typeY20Holder.getContainer();
				pageView.setTag(typeY20Holder);
				pageView.setId(position);
				container.addView(pageView);
				break;

			case Y21:
				// 五年级下单元回顾L1~L4
				QueTypeY21Holder typeY21Holder = new QueTypeY21Holder(context,
						question, position, getCount(), type, mActivityRf.get());
				pageView = typeY21Holder.getContainer();
				pageView.setTag(typeY21Holder);
				pageView.setId(position);
				container.addView(pageView);
				break;

			case Y22:
				// 五年级下单元回顾L1~L4
				QueTypeY22Holder typeY22Holder = new QueTypeY22Holder(context,
						question, position, getCount(), type, mActivityRf.get());
				pageView = typeY22Holder.getContainer();
				pageView.setTag(typeY22Holder);
				pageView.setId(position);
				container.addView(pageView);
				break;

			case M34:
				// M34's holder takes its arguments in a different order, with type first and count
				// before position, and this case neither sets the id nor adds the view, leaving
				// both to the code after the switch.
				QueTypeM34Holder queTypeM34Holder = new QueTypeM34Holder(type,context,question, getCount(), position, mActivityRf.get());

				pageView = queTypeM34Holder.getContainer();
				pageView.setTag(queTypeM34Holder);
				break;

			case M35:
				// M35 and M36 hand the ViewPager container itself to the holder and, like M34,
				// leave the id and the attachment to the code after the switch.
				QuesTypeM35Holder typem35Holder = new QuesTypeM35Holder(context, question, position
						, getCount(), type, voiceEvaluate, question.getSmallQuestions(), container, mActivityRf.get());

				pageView = typem35Holder.getContainer();
				pageView.setTag(typem35Holder);
				break;
			case M36:
				QuesTypeM36Holder typem36Holder = new QuesTypeM36Holder(context, question, position
						, getCount(), type, voiceEvaluate, container, mActivityRf.get());

				pageView = typem36Holder.getContainer();

				pageView.setTag(typem36Holder);
			// M36 has no break and runs into default, which only breaks, so the effect is the same
			// as ending the case.
			default:
				break;
		}
		// 先从原父容器中移除，再添加到当前容器
		ViewGroup vp = (ViewGroup) pageView.getParent();
		if (vp != null) {
			vp.removeView(pageView);
		}
		// Setting the id again covers the M34 to M36 pages, which their cases leave without one.
		pageView.setId(position);
		container.addView(pageView);
		return pageView;

	}
}
