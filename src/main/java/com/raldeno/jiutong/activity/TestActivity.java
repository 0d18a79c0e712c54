/*
 * Fetches the user's department tree from the server and shows it in a tree list view. getExras
 * starts the request only when Utility.getUserStatus returns false. The type-0 response is
 * flattened into TreeData records, each with a sequential id and its parent's id, down to five
 * levels, collected in mDatas2. A handler message then copies that list into mDatas and builds a
 * SimpleTreeAdapter over the tree view.
 */
package com.raldeno.jiutong.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.bean.BaseBean;
import com.raldeno.jiutong.bean.CarTreeData;
import com.raldeno.jiutong.bean.TreeData;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.manager.ServerUrlConstant;
import com.raldeno.jiutong.utils.SimpleTreeAdapter;
import com.raldeno.jiutong.utils.Utility;
import com.raldeno.jiutong.view.ChildListView;
import com.cyrevo.framework.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.tree.bean.Node;
import com.zhy.tree.bean.TreeListViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends BaseActivity {




	private TextView mTv;
	 
	
	/**
	 * Backing list for the adapter; it only grows, receiving mDatas2's contents each time mHandler
	 * runs.
	 */
	private List<TreeData> mDatas = new ArrayList<TreeData>();
	
	
	
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 
		// The layout is set before super.onCreate, so the views that findView looks up exist once
		// base setup begins.
		setContentView(R.layout.activity_cartree);
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void findView() {
		mTv = findViewById(R.id.tv);
		mTree = findViewById(R.id.id_tree);
	}

	@Override
	protected void getExras() {
		  
		// The tree is only requested when the user status stored in the shared preferences reads
		// as false.
		if (!Utility.getUserStatus(mSharePreference)) {
			getMutiData();
		}

	}
	 

	private SimpleTreeAdapter mAdapter;
	private ChildListView mTree = null;

	private void getData() {
	 
		RequestParams paramsRg=new RequestParams();
		paramsRg.put("deptType", 3);
		paramsRg.put("deptNum", "ff8080812a451d82012a9df1f5570931");
		 
		// The department type 3 and the fixed number go into the path, and null is passed for the
		// request parameters; the response comes back as type 1, which the listener's switch does
		// not handle.
		httpMager.getMetd(mContext, ServerUrlConstant.FINDDEPTTVNAMES
				.getMethod()+"/3"+"/ff8080812a451d82012a9df1f5570931", null, listener,1,
				true, mContext.getString(R.string.logining), false);
	}

	@Override
	protected void setListener() {

	}
	
	  @Override  
	  protected void onResume() {  
	      super.onResume();  
	      // Starts an analytics session here, which is ended by the matching call in onPause.
	      MobclickAgent.onResume(this);  
	  }  
	  
	  @Override  
	  public void onPause() {  
	      super.onPause();  
	      MobclickAgent.onPause(this);  
	  }  

	private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
		@Override
		public void httpSuccessListener(String result, int type) {
			 
			// An empty or null body is ignored, and nothing is shown.
			if (result == null || result.equals("")) {
				return;
			}

			// Only type 0, the tree request from getMutiData, is handled.
			switch (type) {
			case 0:
				BaseBean mTempBaseBean = (BaseBean) Utility.getJsonParseObject(result, BaseBean.class);
				CarTreeData mTempData =mTempBaseBean.getOrgTree();
				 
					// cur is a running counter that gives each node the next id in pre-order, with
					// the root as id 1 and parent 0. For example, a root whose child A has one
					// child, followed by a child B, gives root 1(0), A 2(1), A's child 3(2), B
					// 4(1).
					int cur = 1;
					int parid = 0;
					TreeData bean2 = new TreeData(cur, parid, mTempData.getName());
					mDatas2.add(bean2);
					ArrayList<CarTreeData> children1=mTempData.getChildren();
					if(children1.size()>0){
						// The parent id is captured before cur advances, so every sibling in the
						// loop shares the same parent.
						int tempOneParId=cur;
				    for (int i = 0; i < children1.size(); i++) {					
						cur++;
						TreeData bean21 = new TreeData(cur, tempOneParId, children1.get(i).getName());
						mDatas2.add(bean21);
						ArrayList<CarTreeData> children2=children1.get(i).getChildren();
						if(children2.size()>0){
							int tempTwoParId=cur;
							for(int j=0;j<children2.size();j++){
								cur++;
								TreeData bean22 = new TreeData(cur, tempTwoParId, children2.get(j).getName());
								mDatas2.add(bean22);
								ArrayList<CarTreeData> children3=children2.get(j).getChildren();
								if(children3.size()>0){
									int tempThrParId=cur;
									for(int k=0;k<children3.size();k++){
										cur++;
										TreeData bean23 = new TreeData(cur, tempThrParId, children3.get(k).getName());
										mDatas2.add(bean23);						
										ArrayList<CarTreeData> children4=children3.get(k).getChildren();
										if(children4!=null&&children4.size()>0){
											// Nodes at this depth are added without reading their
											// own children, so the flattening stops here.
											int tempFourParId=cur;
											for(int l=0;l<children4.size();l++){
												cur++;
												TreeData bean24 = new TreeData(cur, tempFourParId, children4.get(l).getName());
												mDatas2.add(bean24);
											}
										}							
									}
								}							
								
							}
						}											
					}
				}
					 // Hands the finished flat list to mHandler, which builds the adapter from it.
					 mHandler.sendEmptyMessage(0);	
					ToastUtil.showShortToast(mContext, "oo");
				 
				break;
			 default:
				break;
			}
		}

		@Override
		public void httpFalseListener(String resutl, int type) {
			ToastUtil.showShortToast(TestActivity.this.mContext,
					TestActivity.this.getString(R.string.error_data));
		}

		@Override
		public void httpNoNetListener(int type) {
			ToastUtil.showShortToast(TestActivity.this.mContext, TestActivity.this
					.getString(R.string.error_server));
		}
	};
	

	/**
	 * Accumulates the flattened records; it is never cleared, so a second response appends after
	 * the first.
	 */
	List<TreeData> mDatas2 =new ArrayList<TreeData>();
	  Handler mHandler = new Handler() {
		    @Override
		    public void handleMessage(Message msg) {
		        super.handleMessage(msg);		                     
		            {
		            	// Appends to the existing data and then builds a new adapter each time a
		            	// message arrives.
		            	mDatas.addAll(mDatas2);
		                try {
		                    // The SimpleTreeAdapter constructor can throw IllegalAccessException,
		                    // which is caught and printed, and in that case no adapter is set.
		                    mAdapter = new SimpleTreeAdapter<TreeData>(mTree, mContext, mDatas, 0);
		                    mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
		                        @Override
		                        public void onClick(Node node, int position) {
		                            if (node.isLeaf()) {
		                            }
		                        }
		                    });
		                    mTree.setAdapter(mAdapter);
		                    
		                } catch (IllegalAccessException e) {
		                    e.printStackTrace();
		                }
		            }		                  
		    }
		};
	
	/**
	 * @Title:getMutiData
	 * @Description: 获取多级数据
	 * @param
	 * @return void
	 */
	private void getMutiData() {
		// The request is sent with type 0, which selects the tree-flattening branch in the
		// listener.
		String url=ServerUrlConstant.FINDUSERDEPTTREE.getMethod();
		httpMager.getMetd(mContext, url, null, listener,0,
				true, mContext.getString(R.string.logining), false);
 
	}
	
	
	/**
	 * Creates a TreeData record for each child, all with the given cur as their parent id, and
	 * recurses into any child that has children of its own, appending what the recursion returns.
	 */
	private List<TreeData> getChildData(ArrayList<CarTreeData> children,int cur){
		List<TreeData> list=new ArrayList<TreeData>();
		int tempParId=cur;
		if (children.size()>0) {
			  
		for(int i=0;i<children.size();i++){
			cur++;
			TreeData bean = new TreeData(cur, tempParId, children.get(i).getName());
			list.add(bean);						
			if(children.get(i).getChildren().size()>0){
				ArrayList<CarTreeData> children1=children.get(i).getChildren();
				cur++;
				list.addAll(getChildData(children1, cur));
			}
		}
	}
	return list;
}
	 
 
}
